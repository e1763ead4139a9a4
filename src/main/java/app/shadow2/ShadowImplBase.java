package app.shadow2;

/** Corner type 0, also the default for unknown types. */
class ShadowImplBase extends ShadowImpl {
}
