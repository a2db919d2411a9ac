/*
 * An Action whose execute does nothing at all when run.
 */
package unnamed;

final class EmptyAction implements Action
{
  public final void execute() {
  }
}
