package app.shadow2;

/** Corner type 1. */
class ShadowImplApi17 extends ShadowImpl {
}
