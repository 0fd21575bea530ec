package ly.img.android.pesdk.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;

/**
 * RecyclerView adapter over a list of {@link AbstractItem}s: each item names its layout and its
 * {@link DataSourceViewHolder}; the adapter keeps one selected item and forwards clicks.
 */
public class DataSourceListAdapter extends RecyclerView.Adapter<DataSourceListAdapter.DataSourceViewHolder> {

  public interface OnItemClickListener<T> {
    void onItemClick(T item);
  }

  private static final ExecutorService ASYNC_DATA = Executors.newSingleThreadExecutor();
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private final HashMap<Integer, Class<? extends DataSourceViewHolder>> viewHolderClasses = new HashMap<>();
  private List<? extends AbstractItem> data = new ArrayList<>();
  private AbstractItem selected = null;
  private OnItemClickListener onItemClickListener = null;

  public void setData(List<? extends AbstractItem> data) {
    this.data = data != null ? data : new ArrayList<AbstractItem>();
    notifyDataSetChanged();
  }

  public List<? extends AbstractItem> getData() {
    return data;
  }

  public void setOnItemClickListener(OnItemClickListener<? extends AbstractItem> listener) {
    this.onItemClickListener = listener;
  }

  public AbstractItem getSelection() {
    return selected;
  }

  /** Selects the item (or none with null) and redraws the rows whose state changed. */
  public void setSelection(AbstractItem item) {
    AbstractItem old = selected;
    selected = item;
    int oldIndex = data.indexOf(old);
    int newIndex = data.indexOf(item);
    if (oldIndex >= 0) notifyItemChanged(oldIndex);
    if (newIndex >= 0 && newIndex != oldIndex) notifyItemChanged(newIndex);
  }

  public void invalidateItem(AbstractItem item) {
    int index = data.indexOf(item);
    if (index >= 0) notifyItemChanged(index);
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  @Override
  public int getItemViewType(int position) {
    AbstractItem item = data.get(position);
    int layout = item.getLayout();
    viewHolderClasses.put(layout, item.getViewHolderClass());
    return layout;
  }

  @NonNull
  @Override
  public DataSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    Class<? extends DataSourceViewHolder> holderClass = viewHolderClasses.get(viewType);
    try {
      Constructor<? extends DataSourceViewHolder> constructor = holderClass.getConstructor(View.class);
      return constructor.newInstance(view);
    } catch (Exception e) {
      throw new RuntimeException("Can't create view holder " + holderClass, e);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBindViewHolder(@NonNull final DataSourceViewHolder holder, int position) {
    final AbstractItem item = data.get(position);
    holder.adapter = this;
    holder.item = item;
    holder.bindData(item);
    holder.setSelectedState(item.isSelectable() && item.equals(selected));
    ASYNC_DATA.execute(() -> {
      final Object asyncData = holder.createAsyncData(item);
      if (asyncData != null) {
        MAIN.post(() -> {
          if (holder.item == item) holder.bindData(item, asyncData);
        });
      }
    });
  }

  /** A row listens to the editor's events while it is shown. */
  @Override
  public void onViewAttachedToWindow(@NonNull DataSourceViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    if (holder.stateHandler != null) holder.stateHandler.registerSettingsEventListener(holder);
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull DataSourceViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    if (holder.stateHandler != null) holder.stateHandler.unregisterSettingsEventListener(holder);
  }

  @SuppressWarnings("unchecked")
  void dispatchOnItemClick(DataSourceViewHolder holder) {
    if (onItemClickListener != null && holder.item != null) {
      onItemClickListener.onItemClick(holder.item);
    }
  }

  void dispatchSelection(DataSourceViewHolder holder) {
    if (holder.item instanceof AbstractItem && ((AbstractItem) holder.item).isSelectable()) {
      setSelection((AbstractItem) holder.item);
    }
  }

  /**
   * Holds one row: binds an item, may build data for it off the main thread, shows the selected
   * state and reports clicks to the adapter.
   *
   * @param <T> the item type
   * @param <D> the type of the data built by {@link #createAsyncData(Object)}
   */
  public static abstract class DataSourceViewHolder<T, D> extends RecyclerView.ViewHolder {
    protected final StateHandler stateHandler;
    protected final float uiDensity;
    DataSourceListAdapter adapter;
    T item;

    public DataSourceViewHolder(View itemView) {
      super(itemView);
      stateHandler = StateHandler.findInViewContext(itemView.getContext());
      uiDensity = itemView.getResources().getDisplayMetrics().density;
    }

    public abstract void bindData(T data);

    /** Called on the main thread with the result of {@link #createAsyncData(Object)}. */
    public void bindData(T data, D asyncData) {
    }

    /** Runs off the main thread; null means there is nothing to bind. */
    protected D createAsyncData(T data) {
      return null;
    }

    public void setSelectedState(boolean selected) {
    }

    protected void dispatchSelection() {
      if (adapter != null) adapter.dispatchSelection(this);
    }

    protected void dispatchOnItemClick() {
      if (adapter != null) adapter.dispatchOnItemClick(this);
    }

    protected void dispatchInvalidate() {
      if (adapter != null && item instanceof AbstractItem) adapter.invalidateItem((AbstractItem) item);
    }

    public T getItem() {
      return item;
    }
  }
}
