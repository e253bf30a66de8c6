package my.brimevia.coreui;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatActivity$1;
import androidx.appcompat.app.AppCompatActivity$2;
import androidx.emoji2.text.EmojiProcessor;
import androidx.lifecycle.ViewModelProvider$Factory;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.room.util.DBUtil;
import androidx.savedstate.SavedStateRegistry;

import coil.util._Lifecycles;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory$2;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager$ActivityRetainedComponentViewModel;
import dagger.hilt.internal.GeneratedComponentManager;

import kotlin.reflect.KClass;

import okhttp3.ConnectionPool;

/**
 * Base activity that lazily creates its component manager and ties a saved-state holder to the
 * retained view model.
 */
public abstract class Hilt_BaseActivity extends AppCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public ConnectionPool savedStateHandleHolder;
    public final Object componentManagerLock;

    public abstract void inject();

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Double-checked locking: the volatile field makes a fully built manager visible to other
     * threads, and the lock ensures only one is created.
     */
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this, 0);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final ViewModelProvider$Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models obtained through this activity can receive
        // injected dependencies.
        return DBUtil.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The retained holder is looked up only when the application exposes a generated
        // component; otherwise savedStateHandleHolder stays null.
        if (getApplication() instanceof GeneratedComponentManager) {
            ActivityComponentManager retainedComponentManager = (ActivityComponentManager) componentManager().activityRetainedComponentManager;
            ComponentActivity activity = retainedComponentManager.activity;
            ComponentActivity retainedActivity = (ComponentActivity) retainedComponentManager.activityRetainedComponentManager;
            HiltViewModelFactory$2 viewModelFactory = new HiltViewModelFactory$2(1, retainedActivity);
            ViewModelStore viewModelStore = activity.getViewModelStore();
            MutableCreationExtras defaultViewModelCreationExtras = activity.getDefaultViewModelCreationExtras();
            EmojiProcessor viewModelProvider = new EmojiProcessor(viewModelStore, viewModelFactory, defaultViewModelCreationExtras);
            KClass kotlinClass = _Lifecycles.getKotlinClass(ActivityRetainedComponentManager$ActivityRetainedComponentViewModel.class);
            String qualifiedName = kotlinClass.getQualifiedName();
            // The view model key is built from the qualified name, so a class without one cannot
            // be stored.
            if (qualifiedName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            ConnectionPool savedStateHandleHolder = ((ActivityRetainedComponentManager$ActivityRetainedComponentViewModel) viewModelProvider.getViewModel$lifecycle_viewmodel_release(kotlinClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName))).savedStateHandleHolder;
            this.savedStateHandleHolder = savedStateHandleHolder;
            // Fills in creation extras only when none are set yet, so values from an earlier
            // instance are kept.
            if ((MutableCreationExtras) savedStateHandleHolder.delegate == null) {
                savedStateHandleHolder.delegate = getDefaultViewModelCreationExtras();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the delegate so the retained holder no longer points at this activity's extras
        // after destruction.
        super.onDestroy();
        ConnectionPool savedStateHandleHolder = this.savedStateHandleHolder;
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.delegate = null;
        }
    }

    public Hilt_BaseActivity() {
        ((SavedStateRegistry) savedStateRegistryController.pendingRequests)
                .registerSavedStateProvider("androidx:appcompat", new AppCompatActivity$1(this));
        addOnContextAvailableListener(new AppCompatActivity$2(this, 0));
        // The lock has to exist before the listener below can cause componentManager() to run.
        componentManagerLock = new Object();
        // Injects dependencies once a context becomes available
        addOnContextAvailableListener(new AppCompatActivity$2((BaseActivity) this, 1));
    }
}
