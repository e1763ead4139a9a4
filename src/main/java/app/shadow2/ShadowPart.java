package app.shadow2;

/** One edge of a shadow; ShadowHelper.createShadowPart makes a new one per call. */
class ShadowPart {
}
