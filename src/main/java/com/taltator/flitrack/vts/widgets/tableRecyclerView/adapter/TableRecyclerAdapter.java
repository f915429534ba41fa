/*
 * Drives a scrollable table whose header row, first column and optional bottom row stay fixed
 * while the body scrolls. The constructor finds the child views of a FixTableLayout, connects
 * horizontal scroll syncing, the row-header taps and the swipe-to-refresh behaviour, and then
 * builds the header cells. The main list binds body rows through getCellText and bindRowCells. The
 * inner VerticalHeaderAdapter binds the left column through getRowTitle and bindCell. Rows live in
 * two lists: items is what both lists display, and sourceItems is what filtering searches. Sorting
 * diffs or reverses both lists, and header taps flip a per-column direction flag that sort reads.
 */
package com.taltator.flitrack.vts.widgets.tableRecyclerView.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.holder.TableViewHolder;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.listener.CellClickListener;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.listener.RefreshListener;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.listener.ScrollListener;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.widget.DrawableFactory;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.widget.ObservableScrollView;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.widget.RowDividerDecoration;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public abstract class TableRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Monitor held while updateVisibleItems, updateSourceItems and clearItems replace list
     * contents and dispatch the change.
     */
    private Object lock = new Object();
    /**
     * Rows currently shown; both the main list and the left column take their row count from this
     * list, so they always have the same number of rows.
     */
    private ArrayList<T> items = new ArrayList<>();
    /**
     * Full row set that getFilter searches, so an empty constraint can bring back rows hidden by
     * an earlier filter.
     */
    private ArrayList<T> sourceItems = new ArrayList<>();
    /**
     * Text extractors the filter matches against; setFilterCriteria only ever appends to it.
     */
    private List<TableRecyclerAdapter.FilterCriteria<T>> filterCriteria = new ArrayList<>();
    /**
     * Column index mapped to the sort direction flag. A first tap stores false and later taps flip
     * it: false draws the up arrow and makes sort order rows by the comparator, while true draws
     * the down arrow and makes sort reverse the current order.
     */
    private Hashtable<Integer, Boolean> sortDescending = new Hashtable<>();
    private CellClickListener titleClickListener;
    /**
     * Header text views that clearItems resets: index 0 is the fixed top-left title, followed by
     * one entry per column of the scrolling header row.
     */
    private ArrayList<TextView> titleViews = new ArrayList<>();
    /**
     * Bottom-row titles; they are used only when this list has the same size as columns, otherwise
     * every bottom cell is left blank.
     */
    private ArrayList<ColumnConfig> bottomColumns;
    private ArrayList<ColumnConfig> columns;
    private String title;
    private ObservableScrollView bottomScrollView;
    private FixTableLayout table;
    private RecyclerView recyclerView;
    private ObservableScrollView titleScrollView;
    private RecyclerView leftRecyclerView;
    private ViewGroup leftTopView;
    private ViewGroup leftBottomView;
    private ObservableScrollView mainScrollView;
    /**
     * While true, each vertical scroll of the body enables swipe-to-refresh only if the first row
     * is fully visible.
     */
    private boolean swipeAtTop;
    private RefreshListener refreshListener;
    private final SwipeRefreshLayout refreshLayout;

    @SuppressLint("ClickableViewAccessibility")
    public TableRecyclerAdapter(FixTableLayout table, ArrayList<ColumnConfig> columns, ArrayList<ColumnConfig> bottomColumns, String title) {
        this.columns = columns;
        this.title = title;
        this.bottomColumns = bottomColumns;
        this.table = table;
        // Every view id looked up here must exist inside the table layout, because the later setup
        // calls methods on these views unguarded.
        RecyclerView recyclerView = table.findViewById(R.id.recyclerView);
        this.recyclerView = recyclerView;
        ObservableScrollView titleScrollView = table.findViewById(R.id.titleView);
        this.titleScrollView = titleScrollView;
        this.bottomScrollView = table.findViewById(R.id.bottomView);
        RecyclerView leftRecyclerView = table.findViewById(R.id.leftViews);
        this.leftRecyclerView = leftRecyclerView;
        this.leftTopView = table.findViewById(R.id.left_top_view);
        this.leftBottomView = table.findViewById(R.id.left_bottom_view);
        this.mainScrollView = (ObservableScrollView) table.findViewById(R.id.hs_main);
        this.refreshLayout = table.findViewById(R.id.swipe_refresh);
        // Refresh starts disabled; only the body scroll listener below can enable it.
        this.refreshLayout.setEnabled(false);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener!=null) {
                    refreshListener.onRefresh(refreshLayout);
                    // The spinner is turned off as soon as the listener returns, so any work the
                    // listener starts later does not keep the spinner showing.
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // Both lists get the same divider so their rows keep identical heights and stay lined up.
        recyclerView.addItemDecoration(new RowDividerDecoration(table.getDividerHeight(),table.getDividerColor()));
        leftRecyclerView.addItemDecoration(new RowDividerDecoration(table.getDividerHeight(),table.getDividerColor()));
        final LinearLayoutManager l = new LinearLayoutManager(table.getContext());
        recyclerView.setLayoutManager(l);

        leftRecyclerView.setLayoutManager(new LinearLayoutManager(table.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        final TableRecyclerAdapter<T> adapter = this;

        // onSingleTapUp returning true makes this detector's onTouchEvent report true only for the
        // up event of a single tap, which onLeftTouch uses to tell taps apart from drags.
        final GestureDetector g = new GestureDetector(table.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        // Every touch on the left column goes through onLeftTouch, which always consumes it, so
        // the left list never scrolls on its own.
        leftRecyclerView.setOnTouchListener((v, event) -> {
            return adapter.onLeftTouch(g,v,event);
        });


        // One listener is shared by all three horizontal scroll views; syncScroll tells them apart
        // by comparing the view reference.
        ScrollListener scrollListener = (view, x, y, oldX, oldY) -> {
            adapter.syncScroll(view,x,y,oldX,oldY);
        };

        bottomScrollView.setScrollChangeListener(scrollListener);
        mainScrollView.setScrollChangeListener(scrollListener);
        titleScrollView.setScrollChangeListener(scrollListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The left column follows the body by the same vertical delta, so the two stay
                // aligned only if they start at the same offset; setItems scrolls both to 0 for
                // this reason.
                leftRecyclerView.scrollBy(0, dy);
                if (swipeAtTop)
                    refreshLayout
                            .setEnabled(
                                    l.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        // The bottom scroll row and its fixed left corner are shown only when the table has a
        // fixed header.
        recyclerView.setAdapter(this);
        bottomScrollView.setVisibility(table.isFixedHeader() ? View.VISIBLE : View.GONE);
        leftBottomView.setVisibility(table.isFixedHeader() ? View.VISIBLE : View.GONE);

        // buildHeaders also installs the left column's adapter; every later cast of
        // leftRecyclerView.getAdapter() depends on this call having run.
        buildHeaders();
    }

    // Keeps the title, body and bottom rows scrolled to the same horizontal position.
    private void syncScroll(View scrollView, int x, int y, int oldX, int oldY) {
        // Each branch moves the other two rows to the same x and y; scroll views other than these
        // three are ignored.
        if (scrollView == titleScrollView) {
            mainScrollView.scrollTo(x, y);
            bottomScrollView.scrollTo(x, y);
        } else if (scrollView == mainScrollView) {
            titleScrollView.scrollTo(x, y);
            bottomScrollView.scrollTo(x, y);
        } else if (scrollView == bottomScrollView) {
            mainScrollView.scrollTo(x, y);
            titleScrollView.scrollTo(x, y);
        }
    }

    /**
     * Handles taps on the scrolling header row. The tag holds the column index as text and the
     * column title, as set in buildHeaders. The flag is toggled and the listener is told only when
     * a listener is set and the column is visible; otherwise only the bold styling changes.
     */
    private void onTitleClick(LinearLayout parent, TextView topLeftTitle, View v) {
        String[] tag = (String[]) v.getTag();
        int i = Integer.parseInt(tag[0]);
        boolean visible = columns.get(i).isVisible();
        if (this.titleClickListener != null && visible) {
            if (this.sortDescending.containsKey(i))
                this.sortDescending.put(i, !this.sortDescending.get(i));
            else this.sortDescending.put(i, false);
            Log.e("bLast", "onTitleClick: " + sortDescending.get(i));
            this.titleClickListener.onCellAction(Integer.parseInt(tag[0]), tag[1], null);
        }
        // The tapped header becomes bold and the others become plain with no arrow; the arrow is
        // drawn only once the column has a stored direction.
        for (int k = 0; k < parent.getChildCount(); k++) {
            View view = parent.getChildAt(k);
            TextView textView = view.findViewById(android.R.id.text1);
            if (Integer.parseInt(tag[0]) == k) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                if (sortDescending.get(i) != null) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, sortDescending.get(i) ? R.drawable.ic_sort_drop_down_arrow : R.drawable.ic_sort_drop_up_arrow, 0);
                    // 5 dp is converted to pixels using the display density, for example 10 px at
                    // a density of 2.0.
                    textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, titleScrollView.getContext().getResources().getDisplayMetrics()));
                }
            } else {
                textView.setTypeface(Typeface.DEFAULT);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Column 0 has both the fixed top-left title and a cell in the scrolling row, and both
            // use flag key 0. Tapping any column other than 0 clears the top-left mark, while
            // tapping column 0's scrolling cell leaves the top-left styling as it is.
            if (Integer.parseInt(tag[0]) != 0) {
                topLeftTitle.setTypeface(Typeface.DEFAULT);
                topLeftTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                topLeftTitle.setCompoundDrawablePadding(0);
            }
        }

    }

    /**
     * Handles taps on the fixed top-left title. It toggles flag 0 under the same rules as
     * onTitleClick, then reports column 0 along with the table title and the title view.
     * Afterwards the top-left title is bold and every scrolling header, including column 0's cell,
     * is reset to plain.
     */
    private void onFirstColumnClick(TextView topLeftTitle, LinearLayout parent, View view) {
        boolean visible = columns.get(0).isVisible();
        if (this.titleClickListener != null && visible) {
            if (this.sortDescending.containsKey(0))
                this.sortDescending.put(0, !this.sortDescending.get(0));
            else this.sortDescending.put(0, false);
            if (sortDescending.get(0) != null) {
                topLeftTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, sortDescending.get(0) ? R.drawable.ic_sort_drop_down_arrow : R.drawable.ic_sort_drop_up_arrow, 0);
                topLeftTitle.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, leftTopView.getContext().getResources().getDisplayMetrics()));
            }
            Log.e("bLast", "onTitleClick: " + sortDescending.get(0));
            this.titleClickListener.onCellAction(0, title, topLeftTitle);
        }

        topLeftTitle.setTypeface(Typeface.DEFAULT_BOLD);
        for (int k = 0; k < parent.getChildCount(); k++) {
            View view1 = parent.getChildAt(k);
            TextView textView = view1.findViewById(android.R.id.text1);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setCompoundDrawablePadding(0);
            textView.setTypeface(Typeface.DEFAULT);
        }

    }


    /**
     * A null list clears everything through clearItems, which also empties sourceItems and the
     * sort state.
     */
    private void updateVisibleItems(final List<T> items) {
        if (null == items) {
            clearItems();
        } else {
            synchronized (this.lock) {
                // Rows are matched by the key from getSortKey, and their contents are compared with
                // equals.
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    public int getOldListSize() {
                        return TableRecyclerAdapter.this.items.size();
                    }

                    public int getNewListSize() {
                        return items.size();
                    }

                    public boolean areItemsTheSame(int oldIndex, int newIndex) {
                        T beanTwo = TableRecyclerAdapter.this.items.get(oldIndex);
                        T beanOne = items.get(newIndex);
                        return hasSameKey(beanTwo,beanOne);
                    }

                    public boolean areContentsTheSame(int oldIndex, int newIndex) {
                        T beanTwo = TableRecyclerAdapter.this.items.get(oldIndex);
                        T beanOne = items.get(newIndex);
                        return isEqualItem(beanTwo, beanOne);
                    }
                });
                // The diff is calculated before the clear because its callback reads the old
                // contents of items.
                this.items.clear();

                for (final T item : items) {
                    // A null element throws IllegalStateException.
                    checkItemNotNull(item);
                    this.items.add(item);
                }
                // Only this adapter gets the fine-grained updates; the left column is refreshed by
                // the later refreshAdapter call in sort.
                result.dispatchUpdatesTo(this);
            }
        }
    }

    // A tap on a row header reports that row; other touches are passed on to the main list.
    private boolean onLeftTouch(GestureDetector detector, View view, MotionEvent event) {
        // Tap case: the row is found from the child under the touch point, and its adapter
        // position is used to index into items.
        if (detector.onTouchEvent(event)) {
            View child = leftRecyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null && titleClickListener != null && detector.onTouchEvent(event)) {
                titleClickListener.onRowClick(leftRecyclerView.getChildAdapterPosition(child), items.get(leftRecyclerView.getChildAdapterPosition(child)));
            }
            return true;
        }
        // Non-tap events are passed to the body list, so dragging the left column scrolls the
        // body, and the body's onScrolled then moves the left column.
        recyclerView.onTouchEvent(event);
        return true;
    }

    private boolean isEqualItem(T item1, T item2) {
        // Equality that accepts nulls: two nulls are equal and a single null is not.
        return item1 == item2 || item1 != null && item1.equals(item2);
    }
    private static void checkItemNotNull(Object item) {
        if (item == null) {
            throw new IllegalStateException("null items are not allowed");
        }
    }
    /**
     * The given list becomes items without being copied, and both lists are fully refreshed;
     * sourceItems is left alone, so clearing the filter can bring back every row.
     */
    private void replaceVisibleItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
        ((RecyclerView.Adapter) leftRecyclerView.getAdapter()).notifyDataSetChanged();
    }


    /**
     * Works like updateVisibleItems, but diffs and refills sourceItems; a null list likewise
     * clears everything.
     */
    private void updateSourceItems(final List<T> items) {
        if (null == items) {
            clearItems();
        } else {
            synchronized (this.lock) {
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    public int getOldListSize() {
                        return TableRecyclerAdapter.this.sourceItems.size();
                    }

                    public int getNewListSize() {
                        return items.size();
                    }

                    public boolean areItemsTheSame(int oldIndex, int newIndex) {
                        T beanTwo = TableRecyclerAdapter.this.sourceItems.get(oldIndex);
                        T beanOne = items.get(newIndex);
                        return hasSameKey(beanTwo,beanOne);
                    }

                    public boolean areContentsTheSame(int oldIndex, int newIndex) {
                        T beanTwo = TableRecyclerAdapter.this.sourceItems.get(oldIndex);
                        T beanOne = items.get(newIndex);
                        return isEqualItem(beanTwo, beanOne);
                    }
                });
                this.sourceItems.clear();

                for (final T item : items) {
                    checkItemNotNull(item);
                    this.sourceItems.add(item);
                }
                result.dispatchUpdatesTo(this);
            }
        }
    }

    /**
     * Two null rows count as the same row and one null row does not; otherwise the rows are
     * compared through their getSortKey values, with null keys allowed.
     */
    private boolean hasSameKey(T bean1, T bean2) {
        if (bean1 == null && bean2 == null) {
            return true;
        }
        if (bean1 == null || bean2 == null) {
            return false;
        }
        Object key1 = getSortKey(bean1);
        Object key2 = getSortKey(bean2);
        return key1 == key2 || key1 != null && key1.equals(key2);
    }

    /**
     * Row identity used for diffing: rows with equal keys are treated as the same row moved or
     * changed, so the key should stay stable across updates.
     */
    public abstract Object getSortKey(T item);

    /**
     * Helper for subclasses: it shows the drawable resource in the cell and hides the cell's text.
     */
    protected void showIcon(int id, ImageView iconView, TextView textView) {
        iconView.setImageResource(id);
        iconView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void buildHeaders() {
        // Column widths are given in dp; for example, 120 dp at a density of 2.0 gives 240 px.
        int f_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columns.get(0).getWidth(), titleScrollView.getContext().getResources().getDisplayMetrics());
        View firstCell = LayoutInflater.from(leftTopView.getContext()).inflate(R.layout.item_table, leftTopView, false);
        firstCell.setLayoutParams(new ViewGroup.LayoutParams(f_width, table.getHeaderCellHeight()));
        firstCell.setBackground(DrawableFactory.createTopRightBottomInsetDrawable(table.getDividerColor(), table.getHorizontalHeaderBackgroundColor()));
        leftTopView.addView(firstCell);

        TextView textView = firstCell.findViewById(android.R.id.text1);
        ((RelativeLayout) firstCell).setGravity(Gravity.LEFT);
        textView.setText(title);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, titleScrollView.getContext().getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, 0, 0);
        textView.setTextColor(table.getHorizontalHeaderTextColor());

        // The top-left title goes into titleViews first, ahead of the column headers added in the
        // loop below.
        titleViews.add(textView);

        View firstCellBottom = LayoutInflater.from(leftBottomView.getContext()).inflate(R.layout.item_table, leftBottomView, false);
        firstCellBottom.setLayoutParams(new ViewGroup.LayoutParams(f_width, table.getHeaderCellHeight()));
        firstCellBottom.setBackground(DrawableFactory.createTopRightInsetDrawable(table.getDividerColor(), table.getBottomHeaderBackgroundColor()));
        leftBottomView.addView(firstCellBottom);

        TextView textViewBottom = firstCellBottom.findViewById(android.R.id.text1);
        // Bottom titles are used only when bottomColumns lines up with columns one to one.
        textViewBottom.setText(bottomColumns.size() == columns.size() ? bottomColumns.get(0).getTitle() : "");
        textViewBottom.setTextColor(table.getBottomHeaderTextColor());
        ((RelativeLayout) firstCellBottom).setGravity(Gravity.LEFT);

        textViewBottom.setPadding(padding, 0, 0, 0);

        leftRecyclerView.setAdapter(new VerticalHeaderAdapter());


        // The first child of the title scroll view must be a LinearLayout that holds the header
        // cells.
        LinearLayout parent = (LinearLayout) titleScrollView.getChildAt(0);
        final View.OnClickListener listener = v -> onTitleClick(parent, textView, v);
        leftTopView.setOnClickListener(v -> onFirstColumnClick(textView, parent, v));

        // Each column, including column 0, gets a scrolling header cell of the column's width. Its
        // tag, made of the index as text and the title, is read back by onTitleClick.
        for (int i = 0; i < columns.size(); i++) {
            View title = LayoutInflater.from(titleScrollView.getContext()).inflate(R.layout.item_table, titleScrollView, false);

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columns.get(i).getWidth(), titleScrollView.getContext().getResources().getDisplayMetrics());
            title.setLayoutParams(new ViewGroup.LayoutParams(width, table.getHeaderCellHeight()));
            TextView textView1 = title.findViewById(android.R.id.text1);
            ImageView imageView = title.findViewById(android.R.id.icon);
            textView1.setText(columns.get(i).getTitle());
            textView1.setTextColor(table.getHorizontalHeaderTextColor());
            titleViews.add(textView1);
            parent.addView(title);
            title.setBackground(DrawableFactory.createTopBottomInsetDrawable(table.getDividerColor(), table.getHorizontalHeaderBackgroundColor()));
            title.setOnClickListener(listener);
            title.setTag(new String[]{"" + i, columns.get(i).getTitle()});
        }

        LinearLayout bottomParent = (LinearLayout) bottomScrollView.getChildAt(0);
        // Bottom cells match the header widths so the bottom row lines up with the columns; they
        // get no click listener.
        for (int i = 0; i < columns.size(); i++) {
            View title = LayoutInflater.from(bottomScrollView.getContext()).inflate(R.layout.item_table, bottomScrollView, false);

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columns.get(i).getWidth(), titleScrollView.getContext().getResources().getDisplayMetrics());
            title.setLayoutParams(new ViewGroup.LayoutParams(width, table.getHeaderCellHeight()));

            TextView textView1 = title.findViewById(android.R.id.text1);
            ImageView imageView = title.findViewById(android.R.id.icon);
            textView1.setText(bottomColumns.size() == columns.size() ? bottomColumns.get(i).getTitle() : "");
            textView1.setTextColor(table.getBottomHeaderTextColor());
            bottomParent.addView(title);
            title.setBackground(DrawableFactory.createTopInsetDrawable(table.getDividerColor(), table.getBottomHeaderBackgroundColor()));
            title.setTag(new String[]{"" + i, columns.get(i).getTitle()});
        }
    }


    /**
     * Adapter for the fixed left column; it shares items with the outer adapter, so it has exactly
     * one row for each body row.
     */
    class VerticalHeaderAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createVerticalHeader(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TableRecyclerAdapter.RowViewHolder rowViewHolder = (TableRecyclerAdapter.RowViewHolder) holder;
            bindVerticalHeader(rowViewHolder, position);
        }

        /**
         * The title and styling are set first, then bindCell lets the subclass adjust or replace
         * them.
         */
        public void bindVerticalHeader(TableRecyclerAdapter.RowViewHolder rowViewHolder, int position) {
            LinearLayout rowLayout = (LinearLayout) rowViewHolder.itemView;
            TextView textView = rowViewHolder.itemView.findViewById(android.R.id.text1);
            ImageView imageView = rowViewHolder.itemView.findViewById(android.R.id.icon);
            textView.setTextColor(table.getVerticalHeaderTextColor());
            textView.setText(getRowTitle(position));
            textView.setGravity(Gravity.START);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, titleScrollView.getContext().getResources().getDisplayMetrics());
            textView.setPadding(padding, 0, 0, 0);
            bindCell(position, textView, imageView, rowViewHolder.itemView);
        }

        /**
         * Each row is a wrapper holding one cell as wide as column 0 and as tall as the body
         * cells, so left rows line up with body rows.
         */
        public TableRecyclerAdapter.RowViewHolder createVerticalHeader(ViewGroup parent, int viewType) {
            LinearLayout rowLayout = new LinearLayout(parent.getContext());
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table, parent, false);
            cell.setBackground(DrawableFactory.createLeftRightInsetDrawable(table.getDividerColor(), table.getVerticalHeaderBackgroundColor()));
            ((RelativeLayout) cell).setGravity(Gravity.LEFT);
            int f_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columns.get(0).getWidth(), parent.getContext().getResources().getDisplayMetrics());
            cell.setLayoutParams(new ViewGroup.LayoutParams(f_width, table.getCellHeight()));

            rowLayout.addView(cell);
            return new TableRecyclerAdapter.RowViewHolder(rowLayout);
        }
    }

    /**
     * Subclass hook for the left-column cell of a row; it is called after the row title has been
     * set.
     */
    public abstract void bindCell(int position, TextView textView, ImageView imageView, View cell);

    /**
     * A full refresh of both lists, used after changes that bypass DiffUtil or that only the main
     * list was told about.
     */
    private void refreshAdapter() {
        notifyDataSetChanged();
        ((RecyclerView.Adapter) leftRecyclerView.getAdapter()).notifyDataSetChanged();

    }

    /**
     * The position is the key into sortDescending, the same index the header taps toggle. When its
     * flag is true, both lists are reversed in place and the copies go unused. Otherwise the
     * copies are sorted by the comparator and diffed into items and sourceItems. Example: a first
     * tap stores false and sorts ascending, and a second tap stores true and reverses that order.
     */
    public void sort(int position, Comparator<? super T> comparator) {
        ArrayList<T> items2 = new ArrayList<>(this.items);
        ArrayList<T> sourceItems2 = new ArrayList<>(this.sourceItems);

        if (sortDescending.containsKey(position) && sortDescending.get(position)) {
            Collections.reverse(this.items);
            Collections.reverse(this.sourceItems);
        } else {
            Log.e("sort", "sort rev " + position);
            Collections.sort(items2, comparator);
            Collections.sort(sourceItems2, comparator);
            updateVisibleItems(items2);
            updateSourceItems(sourceItems2);
        }

        // A full refresh is needed because the reverse branch dispatches no updates and the diff
        // reaches only the main list.
        refreshAdapter();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TableViewHolder rowViewHolder = (TableViewHolder) holder;
        bindCells(rowViewHolder, position);
    }

    /**
     * Expects the row layout from createRowViewHolder, with one child per column. The background
     * and text colour are set again on every bind because holders are recycled.
     */
    public void bindCells(TableViewHolder rowViewHolder, int position) {
        LinearLayout rowLayout = (LinearLayout) rowViewHolder.itemView;
        ArrayList<TextView> texts = new ArrayList<>();
        ArrayList<ImageView> images = new ArrayList<>();

        for (int i = 0; i < columns.size(); i++) {
            View cell = rowLayout.getChildAt(i);
            cell.setBackground(DrawableFactory.createZeroInsetDrawable(table.getDividerColor(), table.getCellBackgroundColor()));
            TextView textView = cell.findViewById(android.R.id.text1);
            ImageView imageView = cell.findViewById(android.R.id.icon);
            textView.setTextColor(table.getCellTextColor());
            String cellText = getCellText(position, i);
            textView.setText(cellText);
            texts.add(textView);
            images.add(imageView);
        }
        // The text and image lists are in column order, so index i is column i.
        bindRowCells(position, texts, images);
    }

    /**
     * Subclass hook for the body row at the given position, called after each cell's text has been
     * set.
     */
    public abstract void bindRowCells(int position, ArrayList<TextView> texts, ArrayList<ImageView> images);

    public void setOnTitleClickListener(CellClickListener listener) {
        this.titleClickListener = listener;
    }

    /**
     * The caller's list becomes items without being copied, while sourceItems is added to rather
     * than replaced. Both lists scroll back to the top so the left column's delta-based sync
     * starts from zero.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        this.sourceItems.addAll(items);
        notifyDataSetChanged();
        ((RecyclerView.Adapter) leftRecyclerView.getAdapter()).notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        leftRecyclerView.scrollToPosition(0);
    }

    @SafeVarargs
    public final void setFilterCriteria(FilterCriteria<T>... criteria) {
        this.filterCriteria.addAll(Arrays.asList(criteria));
    }
    /**
     * Builds one inflated cell per column, each as wide as its column converted from dp and as
     * tall as the table's cell height.
     */
    public TableViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        LinearLayout rowLayout = new LinearLayout(parent.getContext());
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < columns.size(); i++) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table, parent, false);


            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columns.get(i).getWidth(), parent.getContext().getResources().getDisplayMetrics());
            cell.setLayoutParams(new ViewGroup.LayoutParams(width, table.getCellHeight()));
            rowLayout.addView(cell, i);
        }
        return new TableViewHolder(rowLayout);
    }

    /**
     * Text shown in the left column for the row at the given position of items.
     */
    public abstract String getRowTitle(int position);

    /**
     * Text of the body cell at the given row of items and the given column index.
     */
    public abstract String getCellText(int row, int col);

    /**
     * Does nothing when there are no visible rows and no source rows. Otherwise it also clears the
     * source rows, the sort state and every header sort mark.
     */
    public void clearItems() {
        if (this.items.isEmpty() && this.sourceItems.isEmpty()) {
            return;
        }
        synchronized (this.lock) {
            // The count is read before the clear so the removal range covers the old rows.
            int size = getItemCount();
            this.items.clear();
            this.sourceItems.clear();
            notifyItemRangeRemoved(0, size);
        }
        for (TextView textView : titleViews) {
            if (textView != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textView.setCompoundDrawablePadding(0);
                textView.setTypeface(Typeface.DEFAULT);
            }
        }
        // Header marks and direction flags are reset together, so the next tap on any column
        // starts again at false, which sorts ascending.
        sortDescending.clear();
        refreshAdapter();
    }

    /**
     * The position indexes the visible rows, so after filtering it refers to the filtered list.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> filteredList = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                if (constraint.length() == 0) {
                    // An empty constraint restores a copy of every source row.
                    filteredList = new ArrayList<>(sourceItems);
                } else {
                    if (TableRecyclerAdapter.this.filterCriteria == null) {
                        throw new IllegalArgumentException("You didn't provide filter criteria. Please use setFilterConsumer method. ");
                    }
                    // Each source row is added at most once: the break stops at the first
                    // criterion whose text contains the constraint, with case ignored. For
                    // example, "ab" matches a row whose criterion returns "CAB".
                    for (T obj : sourceItems) {
                        for (TableRecyclerAdapter.FilterCriteria<T> criteria : filterCriteria) {
                            if (criteria.apply(obj).toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filteredList.add(obj);
                                break;
                            }
                        }
                    }
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered list replaces items directly; sourceItems keeps the full set.
                replaceVisibleItems((ArrayList<T>) results.values);
            }
        };
    }

    /**
     * Returns the text of a row that the filter searches; the result is lowercased, so it must not
     * be null.
     */
    public interface FilterCriteria<T> {
        String apply(T t);
    }

    /**
     * Plain holder for the left-column rows.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {
        public RowViewHolder(View itemView) {
            super(itemView);
        }
    }




}
