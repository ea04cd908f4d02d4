/*
 * Tracks background tasks by name and reflects their start, progress, failure and completion in an
 * optional label and progress bar, or through a toast or dialog. Per-task maps hold the chosen
 * ProgressBehavior for each event, an optional Runnable per event, the description given at start
 * and the last progress value. Each onTask method records state, builds a message and passes it to
 * handleLabelUpdate, which posts the view change to the main looper 250 ms later. The task's
 * Runnable runs immediately on the calling thread, so it fires before the screen changes. The maps
 * are synchronized so events may arrive from worker threads.
 */
package com.dranoren.clearlife.helper;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.networking.BaseApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class implements a progress handler / callback interface that controls updating various
 * components of the UI hierarchy as to the status of network requests and other background tasks.
 */
public class ProgressHandler implements IProgressHandler {
    private final static String TAG = "ProgressHandler";

    /**
     * Used for the main looper and for building dialogs.
     */
    private final Context context;
    private final Handler uiExecutor;
    private final TextView label;
    private final ProgressBar progressBar;
    /**
     * Keyed by task name. The description stored at start is reused in progress, failure and
     * completion messages, which fall back to "Task" when none was stored.
     */
    private final Map<String, String> taskDescriptions = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, ProgressBehavior> completedBehavior = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, ProgressBehavior> startedBehavior = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, ProgressBehavior> progressBehavior = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, ProgressBehavior> failedBehavior = Collections.synchronizedMap(new HashMap<>());

    /**
     * One Runnable per task and event; adding another for the same task replaces the earlier one.
     */
    private final Map<String, Runnable> completedCallbacks = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Runnable> startedCallbacks = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Runnable> failedCallbacks = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Runnable> progressCallbacks = Collections.synchronizedMap(new HashMap<>());

    /**
     * Last value passed to onTaskProgress, read back as 0 for tasks that have not reported any.
     */
    private final Map<String, Float> percentComplete = Collections.synchronizedMap(new HashMap<>());

    public ProgressHandler(Context context, TextView label,
                           ProgressBar progressBar) {
        this.context = context;
        this.uiExecutor = new Handler(context.getMainLooper());
        this.label = label;
        this.progressBar = progressBar;
        // Hides both views shortly after construction, posted with the same 250 ms delay that
        // later updates use.
        if (label != null || progressBar != null) {
            uiExecutor.postDelayed(() -> {
                if (label != null) {
                    label.setVisibility(GONE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
            }, 250);
        }
    }

    public String getDescription(String taskId) {
        return taskDescriptions.getOrDefault(taskId, null);
    }

    public float getPercentComplete(String taskId) {
        return percentComplete.getOrDefault(taskId, 0f);
    }

    public void setCompletedBehavior(String taskId, ProgressBehavior behavior) {
        completedBehavior.put(taskId, behavior);
    }

    public void setProgressBehavior(String taskId, ProgressBehavior behavior) {
        progressBehavior.put(taskId, behavior);
    }

    public void setStartedBehavior(String taskId, ProgressBehavior behavior) {
        startedBehavior.put(taskId, behavior);
    }

    public void setFailedBehavior(String taskId, ProgressBehavior behavior) {
        failedBehavior.put(taskId, behavior);
    }

    public void addStartedCallback(String taskId, Runnable callback) {
        startedCallbacks.put(taskId, callback);
    }

    public void addProgressCallback(String taskId, Runnable callback) {
        progressCallbacks.put(taskId, callback);
    }

    public void addCompletedCallback(String taskId, Runnable callback) {
        completedCallbacks.put(taskId, callback);
    }

    public void addFailedCallback(String taskId, Runnable callback) {
        failedCallbacks.put(taskId, callback);
    }

    /**
     * Unless a behavior was set for the task, start and progress events write to the label, and
     * completion and failure show a toast.
     */
    public ProgressBehavior getStartedBehavior(String taskId) {
        return startedBehavior.getOrDefault(taskId, ProgressBehavior.label);
    }

    public ProgressBehavior getProgressBehavior(String taskId) {
        return progressBehavior.getOrDefault(taskId, ProgressBehavior.label);
    }

    public ProgressBehavior getCompletedBehavior(String taskId) {
        return completedBehavior.getOrDefault(taskId, ProgressBehavior.toast);
    }

    public ProgressBehavior getFailedBehavior(String taskId) {
        return failedBehavior.getOrDefault(taskId, ProgressBehavior.toast);
    }

    /**
     * A null showProgressBar leaves the progress bar as it is, true shows it, and false hides it
     * (INVISIBLE for hide, GONE otherwise). The label is made visible first and the behavior may
     * then hide it again; for nothing it stays visible with its old text.
     */
    private void handleLabelUpdate(ProgressBehavior behavior, String message, Boolean showProgressBar) {
        if (label != null || progressBar != null) {
            uiExecutor.postDelayed(() -> {
                if (label != null) {
                    label.setVisibility(VISIBLE);
                }
                switch (behavior) {
                    case hide:
                        if (label != null) {
                            label.setVisibility(INVISIBLE);
                        }
                        break;
                    case gone:
                        if (label != null) {
                            label.setVisibility(GONE);
                        }
                        break;
                    case label:
                        if (label != null) {
                            label.setText(message);
                        }
                        break;
                    case toast:
                        // The toast goes through the application's helper, and the label is
                        // removed from the layout.
                        BaseApplication.getInstance().threadSafeToast(message);
                        if (label != null) {
                            label.setVisibility(GONE);
                        }
                        break;
                    case dialog:
                        if (label != null) {
                            label.setVisibility(INVISIBLE);
                        }
                        // Built with the handler's context and shown with a single OK button that
                        // only dismisses it.
                        new AlertDialog.Builder(context)
                                .setMessage(message)
                                .setPositiveButton(R.string.ok, null)
                                .create().show();
                        break;
                    case nothing: // no-op
                    default:
                }
                if (progressBar != null && showProgressBar != null) {
                    if (showProgressBar) {
                        progressBar.setVisibility(VISIBLE);
                    } else if (behavior == ProgressBehavior.hide) {
                        progressBar.setVisibility(INVISIBLE);
                    } else {
                        progressBar.setVisibility(GONE);
                    }
                }
            }, 250);
        }
    }

    public void onTaskStarted(String taskName, String description) {
        Log.d(TAG, String.format("Task %s: %s started", taskName, description));
        taskDescriptions.put(taskName, description);
        ProgressBehavior behavior = getStartedBehavior(taskName);
        // A start event shows the progress bar unless the behavior is nothing.
        handleLabelUpdate(behavior, description, getShowProgressBar(behavior, true));
        Runnable runnable = startedCallbacks.getOrDefault(taskName, null);
        if (runnable != null) {
            runnable.run();
        }
    }

    public void onTaskProgress(String taskName, float progress) {
        Log.d(TAG, String.format("Task %s: %f%% complete", taskName, progress));
        percentComplete.put(taskName, progress);
        String description = taskDescriptions.getOrDefault(taskName, "Task");
        // Example: description "Sync" and progress 42.5 give "Sync: 42.5% Complete";
        // Locale.ENGLISH keeps a dot as the decimal separator.
        String progressMessage = String.format(Locale.ENGLISH, "%s: %.1f%% Complete", description, progress);
        // Passing null keeps the progress bar's visibility unchanged during progress updates.
        handleLabelUpdate(getProgressBehavior(taskName), progressMessage, null);
        Runnable runnable = progressCallbacks.getOrDefault(taskName, null);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * nothing maps to null so handleLabelUpdate leaves the progress bar alone; every other
     * behavior gets desiredValue.
     */
    private Boolean getShowProgressBar(ProgressBehavior behavior, boolean desiredValue) {
        if (behavior.equals(ProgressBehavior.nothing)) {
            return null;
        } else {
            return desiredValue;
        }
    }

    public void onTaskFailure(String taskName, Throwable e) {
        String description = taskDescriptions.getOrDefault(taskName, "Task");
        String failureMessage = String.format(Locale.ENGLISH, "%s Failed", description);
        ProgressBehavior behavior = getFailedBehavior(taskName);
        // The progress bar is hidden on failure, and the throwable is only logged, not shown to
        // the user.
        handleLabelUpdate(behavior, failureMessage, getShowProgressBar(behavior, false));
        Log.e(TAG, String.format("Error while executing task %s", description), e);
        Runnable runnable = failedCallbacks.getOrDefault(taskName, null);
        if (runnable != null) {
            runnable.run();
        }
    }

    public void onTaskCompleted(String taskName) {
        Log.d(TAG, String.format("Task %s completed", taskName));
        String description = taskDescriptions.getOrDefault(taskName, "Task");
        String completeMessage = String.format(Locale.ENGLISH, "%s Completed", description);
        ProgressBehavior behavior = getCompletedBehavior(taskName);
        handleLabelUpdate(behavior, completeMessage, getShowProgressBar(behavior, false));
        Runnable runnable = completedCallbacks.getOrDefault(taskName, null);
        if (runnable != null) {
            runnable.run();
        }
    }
}
