package state;

import androidx.savedstate.SavedStateRegistry;

/** Gives the state to save in an activity's saved-state bundle (androidx.activity.f_2). */
public interface StateProvider extends SavedStateRegistry.SavedStateProvider {
}
