/*
 * Base activity that owns the editor's lazily built StateHandler and ImgLyIntent, its
 * default-themed inflaters and context, an HTTP response cache, and the GL render hold. onCreate
 * installs the cache, sets the default inflaters, reads the broadcast names and acquires the GL
 * render. onDestroy undoes all of this only when the activity is finishing. Static helpers send a
 * Context to its ImgLyContext methods or to plain Android fallbacks. getActivityResult maps
 * request codes to callbacks that onActivityResult later runs on a worker.
 * ImgLyContextThemeWrapper gives themed contexts the same ImgLyContext access by delegating to the
 * activity.
 */
package ly.img.android.pesdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.IMGLYProduct;
import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.views.EditorPreview;
import ly.img.android.pesdk.utils.ThreadUtils;

public class ImgLyActivity extends AppCompatActivity implements ImgLyContext {

  /**
   * Read on each installCache call; the default 12 gives 12 * 1024 * 1024 = 12,582,912 bytes.
   */
  public static int cacheSizeInMB = 12;

  /**
   * Next request code for getActivityResult, incremented only inside the runnable that method
   * posts to the main thread.
   */
  private int CURRENT_ACTIVITY_RESULT_ID = 0;
  /**
   * Request code to pending callback; onActivityResult removes entries, and onDestroy clears them
   * when finishing.
   */
  private final HashMap<Integer, OnActivityResult> activityResultHashMap = new HashMap<Integer, ImgLyActivity.OnActivityResult>();
  private ImgLyIntent imgLyIntent = null;
  private StateHandler stateHandler = null;

  protected String resultBroadcastAction = null;
  protected String resultBroadcastPermission = null;

  /**
   * Fair lock that keeps readStateHandler from building two handlers at once.
   */
  private Lock stateHandlerLock = new ReentrantLock(true);

  /**
   * These three default-style objects are set in onCreate, replaced by setTheme and nulled in
   * onDestroy when finishing.
   */
  private LayoutInflater defaultStyleInflater;
  private AsyncLayoutInflater defaultStyleAsyncInflater;
  private ImgLyContextThemeWrapper defaultStyleContext;

  /**
   * Unlike createStyledInflater below, this throws for a Context that is not an ImgLyContext
   * instead of falling back.
   */
  public static LayoutInflater getStyledInflater(Context context, int theme) {
    if (!(context instanceof ImgLyContext)) {
      throw new IllegalArgumentException("Context needs to be an ImgLyContext");
    }
    final ImgLyContext imgLyContext = (ImgLyContext) context;
    return imgLyContext.createStyledInflater(theme);
  }

  /**
   * A plain Context gets an ordinary inflater with no editor theme.
   */
  public static LayoutInflater getInflater(Context context) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).getInflater();
    }
    return LayoutInflater.from(context);
  }

  public static AsyncLayoutInflater getAsyncInflater(Context context) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).getAsyncInflater();
    }
    return new AsyncLayoutInflater(context);
  }

  public static LayoutInflater createStyledInflater(Context context, int theme) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).createStyledInflater(theme);
    }

    return LayoutInflater.from(new ContextThemeWrapper(context, theme));
  }


  public static ImgLyContextThemeWrapper createStyledContext(Context context, int theme) {
    if (!(context instanceof ImgLyContext)) {
      throw new IllegalArgumentException("Context needs to be an ImgLyContext");
    }
    final ImgLyContext imgLyContext = (ImgLyContext) context;
    return imgLyContext.createStyledContext(theme);
  }

  public static ImgLyContextThemeWrapper getStyledContext(Context context) {
    if (!(context instanceof ImgLyContext)) {
      throw new IllegalArgumentException("Context needs to be an ImgLyContext");
    }
    final ImgLyContext imgLyContext = (ImgLyContext) context;
    // Style 0 returns the shared default context rather than a new wrapper.
    return imgLyContext.createStyledContext(0);
  }

  @Override
  public LayoutInflater getInflater() {
    return defaultStyleInflater;
  }

  @Override
  public AsyncLayoutInflater getAsyncInflater() {
    return defaultStyleAsyncInflater;
  }

  @Override
  public LayoutInflater createStyledInflater(int style) {
    // Style 0 returns the shared default inflater, and any other value builds a new wrapper on
    // each call.
    if (style == 0) {
      return defaultStyleInflater;
    }

    return LayoutInflater.from(new ImgLyContextThemeWrapper(this, style));
  }

  @Override
  public ImgLyContextThemeWrapper createStyledContext(int style) {
    if (style == 0) {
      return defaultStyleContext;
    }

    return new ImgLyContextThemeWrapper(this, style);
  }

  @Override
  public void setTheme(int theme) {
    super.setTheme(theme);

    // onCreate reassigns these three fields from the activity itself, so themed values set before
    // onCreate are replaced there, while a call after onCreate keeps them.
    defaultStyleInflater = LayoutInflater.from(new ImgLyContextThemeWrapper(this, theme));
    defaultStyleAsyncInflater = new AsyncLayoutInflater(new ImgLyContextThemeWrapper(this, theme));
    defaultStyleContext = new ImgLyContextThemeWrapper(this, theme);

    // Static call, so the theme applies to ImageSource globally and not just to this activity.
    ImageSource.setTheme(theme);
  }

  @Override
  protected void onCreate(Bundle saveState) {
    super.onCreate(saveState);
    installCache();

    defaultStyleInflater = LayoutInflater.from(this);
    defaultStyleAsyncInflater = new AsyncLayoutInflater(this);
    defaultStyleContext = new ImgLyContextThemeWrapper(this, 0);


    // The first getImgLyIntent call parses the launch intent and caches it.
    resultBroadcastAction = getImgLyIntent().getBroadcastName();
    resultBroadcastPermission = getImgLyIntent().getBroadcastPermissionName();

    // Paired with saveReleaseGlRender in onDestroy, which runs only when finishing.
    ThreadUtils.acquireGlRender();
  }

  private EditorPreview cachedPreviewView;

  /**
   * Only a found preview is cached, so while none exists every call searches the view tree again.
   */
  public EditorPreview getEditorPreview() {
    if (cachedPreviewView == null) {
      cachedPreviewView = findEditorPreview((ViewGroup) getWindow().getDecorView().getRootView());
    }
    return cachedPreviewView;
  }

  /**
   * Depth-first search that returns the first EditorPreview in child order, or null.
   */
  public EditorPreview findEditorPreview(ViewGroup viewGroup) {
    View view;
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      view = viewGroup.getChildAt(i);
      if (view instanceof EditorPreview) {
        return (EditorPreview) view;
      } else if (view instanceof ViewGroup) {
        EditorPreview found = findEditorPreview((ViewGroup) view);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * A null product makes readStateHandler use the StateHandler constructor without a product.
   */
  protected IMGLYProduct getProduct() {
    return null;
  }

  protected void installCache() {
    File httpCacheDir;
    try {
      File externalDir = PESDK.getAppContext().getExternalCacheDir();

      // The external cache dir is used only when it exists, and internal cache storage is used
      // otherwise.
      if (externalDir != null && externalDir.exists()) {
        httpCacheDir = externalDir;
      } else {
        httpCacheDir = PESDK.getAppContext().getCacheDir();
      }

      long httpCacheSize = cacheSizeInMB * 1024 * 1024;

      File httpCacheDirWithNamespace = new File(httpCacheDir, "http");
      // An IOException is only logged, so the activity continues without an HTTP cache.
      HttpResponseCache.install(httpCacheDirWithNamespace, httpCacheSize);
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * Only flushes the installed cache to disk and leaves it installed.
   */
  protected void removeCache() {
    HttpResponseCache cache = HttpResponseCache.getInstalled();
    if (cache != null) {
      cache.flush();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    EditorPreview previewView = getEditorPreview();
    if (previewView != null) {
      previewView.onPause();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onResume() {
    super.onResume();
    EditorPreview previewView = getEditorPreview();
    if (previewView != null) {
      previewView.onResume();
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onDestroy() {
    // Teardown runs only when the activity is finishing, so a destroy for a configuration change
    // keeps the handler, intent and callbacks.
    if (isFinishing()) {
      EditorPreview previewView = getEditorPreview();
      if (previewView != null) {
        previewView.onShutdown();
      }
      removeCache();

      ThreadUtils.saveReleaseGlRender();
      activityResultHashMap.clear();
      imgLyIntent = null;
      stateHandler = null;

      defaultStyleContext = null;
      defaultStyleInflater = null;
      defaultStyleAsyncInflater = null;
    }


    super.onDestroy();
  }

  @SuppressWarnings("ConstantConditions")
  @Deprecated
  @Override
  public Intent getIntent() {
    return super.getIntent();
  }

  /**
   * Return the {@link ImgLyIntent} of this activity.
   */
  @NonNull
  @Override
  public ImgLyIntent getImgLyIntent() {
    if (imgLyIntent != null) {
      return imgLyIntent;
    }

    // The assignment caches the parsed intent for later calls.
    return imgLyIntent = ImgLyIntent.create(super.getIntent());
  }

  /**
   * Returns true only when this call created the handler, and false when one already existed.
   */
  public boolean readStateHandler() {
    boolean upToDate = false;
    stateHandlerLock.lock();

    if (stateHandler == null) {

      IMGLYProduct product = getProduct();
      SettingsList settingsList = getImgLyIntent().internal_getSettingsList();
      StateHandler stateHandler = (product == null) ?
        new StateHandler(this, settingsList) :
        new StateHandler(this, product, settingsList);

      // The settings list is released after the handler has been built from it.
      settingsList.release();
      this.stateHandler = stateHandler;
      upToDate = true;
    }

    stateHandlerLock.unlock();
    return upToDate;
  }

  @Override
  public StateHandler getStateHandler() {
    // The unlocked check is a fast path, and readStateHandler checks again under the lock, so
    // concurrent callers still create only one handler.
    if (stateHandler == null) {
      readStateHandler();
    }

    return stateHandler;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public AssetConfig getConfig() {
    return getStateHandler().getStateModel(AssetConfig.class);
  }

  public <ViewClass extends View> ViewClass findView(int id) {
    return findViewById(id);
  }

  public interface OnActivityResult {
    void onActivityResult(int resultCode, Intent data);
  }

  public void getActivityResult(final Intent intent, final OnActivityResult onActivityResultCallback) {

    ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
      @Override
      public void run() {
        // Post-increment, so the first request uses code 0, the next uses 1, and so on.
        int ACTIVITY_RESULT_ID = CURRENT_ACTIVITY_RESULT_ID ++;
        activityResultHashMap.put(ACTIVITY_RESULT_ID, onActivityResultCallback);
        startActivityForResult(intent, ACTIVITY_RESULT_ID);
      }
    });
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Removing the entry makes each callback fire at most once per request code.
    final OnActivityResult onActivityResultCallback = activityResultHashMap.remove(requestCode);
    if (onActivityResultCallback != null) {
      // The callback runs on the worker thread, so UI work inside it has to be posted back to the
      // main thread.
      ThreadUtils.getWorker().addTask(new ThreadUtils.SequencedThreadRunnable("onActivityResult") {
        @Override
        public void run() {
          onActivityResultCallback.onActivityResult(resultCode, data);
        }
      });
    } else {
      // Reached for request codes that did not come through getActivityResult, or after onDestroy
      // has cleared the map.
      Log.e("IMGLY", "OnActivityResult callback is null");
    }
  }

  @NonNull
  @Override
  public ImgLyActivity getActivity() {
    return this;
  }

  public static class ImgLyContextThemeWrapper extends ContextThemeWrapper implements ImgLyContext {

    /**
     * A weak reference, so a themed wrapper does not keep the activity alive, and every method
     * below calls context.get().
     */
    private final WeakReference<ImgLyActivity> context;

    public ImgLyContextThemeWrapper(ImgLyActivity base, int themeResId) {
      super(base, themeResId);
      this.context = new WeakReference<ImgLyActivity>(base);
    }

    @Override
    public ImgLyIntent getImgLyIntent() {
      return context.get().getImgLyIntent();
    }

    @Override
    public StateHandler getStateHandler() {
      return context.get().getStateHandler();
    }

    @Override
    public AssetConfig getConfig() {
      return context.get().getConfig();
    }

    @Override
    public ImgLyActivity getActivity() {
      return context.get();
    }

    @Override
    public LayoutInflater getInflater() {
      // Reads the field at call time, so it reflects the latest setTheme.
      return context.get().defaultStyleInflater;
    }

    @Override
    public AsyncLayoutInflater getAsyncInflater() {
      return context.get().defaultStyleAsyncInflater;
    }

    @Override
    public LayoutInflater createStyledInflater(int style) {
      return context.get().createStyledInflater(style);
    }

    @Override
    public ImgLyContextThemeWrapper createStyledContext(int style) {
      return context.get().createStyledContext(style);
    }
  }
}
