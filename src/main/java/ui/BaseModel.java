/*
 * Empty abstract base type with no members for subclasses to inherit.
 */
package ui;

public abstract class BaseModel {
}
