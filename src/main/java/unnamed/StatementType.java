/*
 * A one-constant enum that makes SIMPLE a StatementKind value.
 */
package unnamed;

/**
 * The statement types: SIMPLE is a plain statement whose results are read once, forwards.
 */
public enum StatementType implements StatementKind
{
    SIMPLE
}
