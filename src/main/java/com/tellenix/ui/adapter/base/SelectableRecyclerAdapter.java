/*
 * Adds a multi-select mode to a RecyclerView adapter. Subclasses supply item creation, data
 * binding and which positions may be selected, while this class keeps the selected positions, the
 * mode flag and the all-selected flag. Clicks and long clicks arrive through ItemClickHandler and
 * become selectItem, deselectItem, enterSelectMode or exitSelectMode calls. Each of those sends a
 * string payload through notifyItemChanged or notifyItemRangeChanged, and the payload bind path
 * then refreshes only a holder's mode or check mark instead of its data. A SelectionListener hears
 * each change together with the current count.
 */
package com.tellenix.ui.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tellenix.ui.listener.ItemClickHandler;
import com.tellenix.ui.viewholder.base.BaseRecyclerViewHolder;
import com.tellenix.ui.viewholder.base.BaseViewHolder2;
import com.tellenix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableRecyclerAdapter<VH extends BaseRecyclerViewHolder>
        extends RecyclerView.Adapter
        implements ItemClickHandler {

    /**
     * bindPartial compares payloads by reference, so only these exact constant objects trigger a
     * partial rebind.
     */
    private static final String ITEM_SELECTED_PAYLOAD = "ItemSelectedChange";
    private static final String MODE_CHANGE_PAYLOAD = "SelectedModeStatusChange";

    /**
     * Holds adapter positions. selectItem keeps each position in here at most once.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private boolean selectMode;
    private boolean allSelected;
    /**
     * Gates entry into select mode by long click; code can still call enterSelectMode directly.
     */
    private boolean selectable;
    private SelectionListener listener;

    /**
     * 可选项的列表回调接口
     */
    public interface SelectionListener {
        void onItemSelected(int pos, boolean isSelected, int selectedCount);

        void onAllSelected(int selectedCount);

        void onAllDeselected(int deselectedCount);

        void onModeChanged(boolean selected);

    }

    /**
     * 可选Item 列表与选项卡交互的回调借口
     */
    public interface SelectionModeCallback {
        void onVisibilityChanged(boolean visibility);

        void onCheckStateChanged(boolean isChecked);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        @SuppressWarnings("unchecked")
        VH viewHolder = (VH) holder;

        // When the payload list is empty, bindPartial falls through to a full bind.
        bindPartial(viewHolder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public abstract void onBindItem(VH itemHolder, int position);

    public abstract VH onCreateItem(ViewGroup parent, int viewType);

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns this for chaining. While it is false, long clicks never enter select mode.
     */
    public SelectableRecyclerAdapter setSelectable(boolean selectAble) {
        this.selectable = selectAble;
        return this;
    }

    /**
     * 是否处于可选模式
     *
     * @return true 处于多选模式
     */
    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void selectItem(int position) {
        // Duplicates are ignored, so getSelectedCount stays equal to the number of distinct
        // selected rows.
        if (selectedPositions.contains(position)) {
            return;
        }
        selectedPositions.add(position);
        notifyItemChanged(position, ITEM_SELECTED_PAYLOAD);
        SelectionListener listener = this.listener;
        if (listener != null) {
            listener.onItemSelected(position, true, getSelectedCount());
        }
    }

    public void deselectItem(int position) {
        // The Integer cast picks List.remove(Object); a bare int would remove by index instead.
        // Deselecting a row that was not selected still notifies and calls the listener.
        selectedPositions.remove((Integer) position);
        allSelected = false;
        notifyItemChanged(position, ITEM_SELECTED_PAYLOAD);
        SelectionListener listener = this.listener;
        if (listener != null) {
            listener.onItemSelected(position, false, getSelectedCount());
        }
    }

    public boolean isItemSelected(int position) {
        return selectedPositions.contains(position);
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<Integer> getSelectedPositions() {
        // Returns the live internal list, so a caller that edits it changes the selection without
        // any row refresh.
        return selectedPositions;
    }

    public void clearSelection() {
        // Only empties the list. It refreshes no rows, leaves allSelected as it was and calls no
        // listener.
        selectedPositions.clear();
    }

    public void selectAll() {
        // enterSelectMode clears the old selection only if the mode was off. For 5 rows where rows
        // 1 and 3 are not selectable, the listener gets onItemSelected three times and then
        // onAllSelected(3). allSelected becomes true only after that callback returns.
        enterSelectMode();
        for (int i = 0; i < getItemCount(); i++) {
            if (isSelectable(i)) {
                selectItem(i);
            }
        }
        SelectionListener listener = this.listener;
        if (listener != null) {
            listener.onAllSelected(selectedPositions.size());
        }
        this.allSelected = true;

    }

    public void deselectAll() {
        // The count is taken before the loop. With 3 selected rows, onAllDeselected(3) is reported
        // even though the list is empty by then. Every selectable position goes through
        // deselectItem, whether it was selected or not.
        int count = selectedPositions.size();
        for (int i = 0; i < getItemCount(); i++) {
            if (isSelectable(i)) {
                deselectItem(i);
            }
        }
        SelectionListener listener = this.listener;
        if (listener != null) {
            listener.onAllDeselected(count);
        }
        allSelected = false;
    }

    public void enterSelectMode() {
        // Re-entering does nothing, so the current selection survives. Entering for real clears
        // the selection and rebinds every row with the mode payload.
        if (selectMode)
            return;

        selectMode = true;
        selectedPositions.clear();
        notifyItemRangeChanged(0, getItemCount(), MODE_CHANGE_PAYLOAD);
        if (listener != null) {
            listener.onModeChanged(selectMode);
        }
        allSelected = false;
    }

    public void exitSelectMode() {
        // Unlike entering, leaving has no guard, so two calls notify the listener twice.
        selectMode = false;
        selectedPositions.clear();
        notifyItemRangeChanged(0, getItemCount(), MODE_CHANGE_PAYLOAD);
        if (listener != null) {
            listener.onModeChanged(selectMode);
        }
        allSelected = false;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateItem(parent, viewType);
        // Only BaseViewHolder2 holders are attached to this adapter; other holders are returned as
        // created.
        if (holder instanceof BaseViewHolder2) {
            ((BaseViewHolder2) holder).attachAdapter(this);
        }
        return holder;
    }

    public void bindItem(VH holder, int position) {
        // 绑定Item是否是选择模式
        bindSelectMode(holder, position);
        // 更新是否选中Item
        updateCheckState(holder, position);
        // 绑定Item数据到UI
        onBindItem(holder, position);
    }

    public void bindPartial(VH viewHolder, int position, List<Object> payloads) {
        // Each payload is handled in turn, because several queued notifications can arrive
        // together, and unknown payloads are ignored. With no payloads, the base
        // RecyclerView.Adapter routes back to onBindViewHolder(holder, position) and so to
        // bindItem.
        if (!CollectionUtils.isEmpty(payloads)) {
            for (Object payload : payloads) {
                if (payload == MODE_CHANGE_PAYLOAD) {
                    bindSelectMode(viewHolder, position);
                } else if (payload == ITEM_SELECTED_PAYLOAD) {
                    updateCheckState(viewHolder, position);
                }
            }
        } else {
            super.onBindViewHolder(viewHolder, position, payloads);
        }
    }

    private void updateCheckState(BaseRecyclerViewHolder itemHolder, int position) {
        // Rows that are not selectable are left alone. A selectable row's holder must be a
        // BaseViewHolder2, or the cast below throws.
        if (!isSelectable(position)) {
            return;
        }
        BaseViewHolder2 holder = (BaseViewHolder2) itemHolder;
        holder.setChecked(selectedPositions.contains(position));
    }

    protected void bindSelectMode(VH holder, int position) {
        if (!isSelectable(position)) {
            return;
        }
        if (holder instanceof BaseViewHolder2) {
            ((BaseViewHolder2) holder).setSelectMode(selectMode);
            return;
        }
        // A selectable row whose holder is not a BaseViewHolder2 fails here during binding.
        throw new ClassCastException("slecteable Item must expends CheckAbleViewHolder");
    }

    public abstract boolean isSelectable(int position);

    @Override
    public boolean onItemClick(int position, int viewId) {
        // Outside select mode the click is not consumed (false is returned), so normal item
        // handling runs. Inside select mode the click toggles the row and is consumed.
        if (selectMode) {
            if (isItemSelected(position)) {
                deselectItem(position);
            } else {
                selectItem(position);
            }
        }
        return selectMode;
    }

    @Override
    public boolean onItemLongClick(int position, int viewId) {
        // For a selectable adapter, a long click enters the mode and selects the pressed row, or
        // leaves the mode if it is already on. Otherwise the long click is consumed only while the
        // mode is on.
        if (selectable) {
            if (!selectMode) {
                enterSelectMode();
                selectItem(position);
            } else {
                exitSelectMode();
            }
            return true;
        }
        if (selectMode) {
            return true;
        }
        return false;
    }

    public void toggleSelectMode() {
        if (this.selectMode) {
            this.exitSelectMode();
        } else {
            this.enterSelectMode();
        }
    }
}
