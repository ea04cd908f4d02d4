package com.dranoren.clearlife.helper;

/**
 * Interface describing a single progress handler. This handler can loosely describe almost any task
 * for which some eventual completion percentage can be attached (eg for a progress bar).
 *
 * The interface also supports start and end callbacks that are associated with the task.
 */
public interface IProgressHandler {

    /**
     * Method to be invoked when tasks are started.
     *
     * @param taskId A unique id for the task for future reference. Multiple tasks can be running
     * for the same handler at any given time.
     * @param description A description to describe the task.
     */
    void onTaskStarted(String taskId, String description);

    /**
     * Method to be invoked when progress has been made on a running task.
     *
     * @param taskId   A unique id for the task for future reference. Multiple tasks can be running
     *                 for the same handler at any given time.
     * @param percent Percent done for the task.
     */
    void onTaskProgress(String taskId, float percent);

    /**
     * Method to be invoked when a corresponding task has been completed.
     *
     * @param taskId   A unique id for the task for future reference. Multiple tasks can be running
     *                 for the same handler at any given time.
     */
    void onTaskCompleted(String taskId);

    /**
     * Method to be invoked if a corresponding task has failed, with an associated exception.
     *
     * @param taskId A unique id for the task for future reference. Multiple tasks can be running
     *               for the same handler at any given time.
     * @param failure An exception representing the failure.
     */
    void onTaskFailure(String taskId, Throwable failure);

    /**
     * Gets a description, if configured, for the task.
     *
     * @param taskId Id of the task to get a description for.
     *
     * @return The description if configured; otherwise {@code null}.
     */
    String getDescription(String taskId);

    /**
     * Get percent complete for the task.
     *
     * @param task Task to get completion.
     *
     * @return Percent complete for the task (0.0-1.0).
     */
    float getPercentComplete(String task);

    /**
     * Sets the callback that should be run when a task for the given taskId is started.
     *
     * @param taskId   A unique id for the task for future reference. Multiple tasks can be running
     *                 for the same handler at any given time.
     * @param callback The callback to be run. This should likely do some UI work (e.g. show a
     * loading dialog).
     */
    void addStartedCallback(String taskId, Runnable callback);

    /**
     * Sets the callback that should be run when a task for the given taskId reaches progress.
     *
     * @param taskId   A unique id for the task for future reference. Multiple tasks can be running
     *                 for the same handler at any given time.
     * @param callback The callback to be run. This should likely do some UI work (e.g. show a
     * loading dialog).
     */
    void addProgressCallback(String taskId, Runnable callback);

    /**
     * Sets the callback that should be run when a task for the given taskId is completed.
     *
     * @param taskId   A unique id for the task for future reference. Multiple tasks can be running
     *                 for the same handler at any given time.
     * @param callback The callback to be run. This should likely do some UI work (e.g. hides a
     * loading dialog)
     */
    void addCompletedCallback(String taskId, Runnable callback);

    /**
     * Sets the callback that should run when some task fails for the given taskId.
     *
     * @param taskId A unique id for the task for future reference. Multiple tasks can be running
     *               for the same handler at any given time.
     * @param callback The callback to be run. This should likely do some UI work.
     */
    void addFailedCallback(String taskId, Runnable callback);
    /**
     * Sets the behavior the started callback should have and when it is executed.
     *
     * @param taskId A unique id for the task for future reference. Multiple tasks can be running
     *               for the same handler at any given time.
     * @param progressBehavior The behavior the started callback should have.
     */
    void setStartedBehavior(String taskId, ProgressBehavior progressBehavior);

    /**
     * Sets the behavior the progress callback should have and when it is executed.
     *
     * @param taskId A unique id for the task for future reference. Multiple tasks can be running
     *               for the same handler at any given time.
     * @param progressBehavior The behavior the progress callback should have.
     */
    void setProgressBehavior(String taskId, ProgressBehavior progressBehavior);

    /**
     * Sets the behavior the completed callback should have and when it is executed.
     *
     * @param taskId A unique id for the task for future reference. Multiple tasks can be running
     *               for the same handler at any given time.
     * @param progressBehavior The behavior the completed callback should have.
     */
    void setCompletedBehavior(String taskId, ProgressBehavior progressBehavior);

    /**
     * Sets the behavior the failed callback should have and when it is executed.
     *
     * @param taskId A unique id for the task for future reference. Multiple tasks can be running
     *               for the same handler at any given time.
     * @param progressBehavior The behavior the failed callback should have.
     */
    void setFailedBehavior(String taskId, ProgressBehavior progressBehavior);
}
