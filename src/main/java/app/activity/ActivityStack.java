package app.activity;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

/** The activity stack to keep state that the application is on. */
public class ActivityStack
{
    /// -------------------------------------------

    public LinkedList<Activity> activities = new LinkedList<>();
    /** The application. */
    public Application application;

    /// -------------------------------------------
    /// The global instance of the activity stack
    /// -------------------------------------------

    public static ActivityStack instance = new ActivityStack();

    /// -------------------------------------------
    /// Initialization of the stack
    /// -------------------------------------------

    public ActivityStack() { }

    /// -------------------------------------------

    /** @return The top activity or null if stack is empty. */
    public Activity getTopActivity()
    {
        // On an empty list this returns null, so callers that pass the result on must cope with no
        // activity being present.
        return (this.activities.size() > 0)
            ? this.activities.getLast()
            : null;
    }
}
