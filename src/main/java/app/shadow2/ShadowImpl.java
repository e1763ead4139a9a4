package app.shadow2;

/**
 * The way a shadow's corners are made; ShadowHelper.createImpl picks one by type (0 base, 1 Api17).
 */
abstract class ShadowImpl {
}
