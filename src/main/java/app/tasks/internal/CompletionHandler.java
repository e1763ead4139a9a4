/*
 * HandlerQueue calls this contract with the completed task while draining.
 */
package app.tasks.internal;

interface CompletionHandler {

    void handleCompletion(Task task);

}
