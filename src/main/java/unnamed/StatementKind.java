package unnamed;

/**
 * The kind of statement a connection makes.
 */
public interface StatementKind
{
}
