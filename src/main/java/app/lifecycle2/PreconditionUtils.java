/*
 * An empty abstract class; it declares no fields or methods.
 */
package app.lifecycle2;

public abstract class PreconditionUtils 
{
}
