/*
 * An empty options type accepted by one TaskQueue constructor, which does not read it.
 */
package app.async;

public class QueueOptions {
}
