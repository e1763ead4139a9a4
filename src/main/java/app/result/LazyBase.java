/*
 * Package-private link between LazyFactory and LazyKt that adds nothing.
 */
package app.result;

abstract class LazyBase extends LazyKt {
}
