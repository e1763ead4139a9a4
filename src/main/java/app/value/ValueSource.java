package app.value;

/**
 * Declares no members; ValueSupplier extends it as a type tag.
 */
public interface ValueSource
{
}
