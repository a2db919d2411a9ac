/*
 * Holds a string value with a long timestamp, starting empty and 0.
 */
package unnamed;

final class TimestampedValue {
	public long timestamp = 0;
	public String value = "";
}
