/*
 * Wraps another ListAdapter and inserts a one-letter header row before each run of items whose
 * names start with the same letter. initLabels pulls one string per wrapped row from the wrapped
 * adapter's IteratorProvider iterator, and calculateLabels records each header's position in the
 * combined list along with its text. Every position method then maps between combined and wrapped
 * positions by binary-searching those header positions. Headers get their own view type and are
 * disabled, while all other rows are delegated. getPositionForLabel maps a requested letter to the
 * nearest existing header.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.holder.BaseMediaItemViewHolder;
import com.sollavex.media.music.player.ui.media.holder.LabelViewHolder;
import com.sollavex.media.music.player.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class LabelListAdapter extends BaseAdapter {

    protected Context context;
    /**
     * Maps label text to the wrapped index of the row that opened its run; a letter that opens
     * several runs keeps the last one.
     */
    private final HashMap<String, Integer> labelIndexMap = new HashMap<>(0);
    /**
     * Combined-list positions of the headers, strictly ascending because each entry is a row index
     * plus the number of headers already placed; index-aligned with labels.
     */
    protected ArrayList<Integer> labelPositions = new ArrayList<>();
    protected ArrayList<String> labels = new ArrayList<>();
    protected ArrayList headerPositions = new ArrayList();
    protected ListAdapter wrappedAdapter;
    final LinkedList<DataSetObserver> observers = new LinkedList<>();
    protected int firstSectionCount;
    protected int secondSectionCount;
    protected int thirdSectionCount;
    protected int fourthSectionCount;
    protected int fifthSectionCount;

    /**
     * Trims, removes every occurrence of each listed character, then trims again, so "[ Intro ]"
     * becomes "Intro"; null is returned unchanged.
     */
    private static String stripBrackets(String title) {
        if (title != null) {
            title = title.trim();

            String spChars = "\u300a,\u300b,',<,>,[,],{,},\u2018,\u2019,\u201c,\u201d,\u3008,\u3009,\u226a,\u226b,\u3010,\u3011,\u3014,\u3015,\uff1c,\uff1e,\u300c,\u300d,\u300e,\u300f,\uff08,\uff09,(,)";
            String[] items = spChars.split(",");
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    if (title.contains(items[i])) {
                        title = title.replace(items[i], "");
                    }
                }
                title = title.trim();
            }
        }
        return title;
    }

    /**
     * Labels are recomputed only when the wrapped adapter is an IteratorProvider that returns a
     * non-null iterator; otherwise the current labels stay.
     */
    protected void initLabels() {
        Logger.log("LabelListAdapter", "initLabels");
        resetCounters();

        if ((wrappedAdapter instanceof IteratorProvider)) {
            Iterator<String> iterator = ((IteratorProvider) wrappedAdapter).getIterator();
            if (iterator != null)
                calculateLabels(iterator);
        }
    }

    protected void resetCounters() {
        firstSectionCount = 0;
        secondSectionCount = 0;
        thirdSectionCount = 0;
        fourthSectionCount = 0;
        fifthSectionCount = 0;
    }

    /**
     * Uppercase or lowercase A–Z, in ASCII or full-width form, becomes uppercase ASCII, and
     * full-width digits become ASCII digits. Anything else, ASCII digits included, becomes '#', so
     * "beck" gives 'B' and "!!!" gives '#'. Null or empty returns 0, which calculateLabels treats
     * as no header.
     */
    protected char toLabelChar(String name) {
        if ((name == null) || (name.length() == 0)) {
            return 0;
        }

        char c = name.charAt(0);

        if (('０' <= c) && (c <= '９')) {
            // Full-width digits become ASCII digits
            c = (char) (c - '０' + '0');
        } else if ((c < 'A') || (c > 'Z')) {
            if (('a' <= c) && (c <= 'z')) {
                c = (char) (c - 'a' + 'A');
            } else if (('Ａ' <= c) && (c <= 'Ｚ')) {
                c = (char) (c - 'Ａ' + 'A');
            } else if (('ａ' <= c) && (c <= 'ｚ')) {
                c = (char) (c - 'ａ' + 'A');
            } else {
                c = '#';
            }
        }
        return c;
    }

    /**
     * Calls next() exactly getCount() times without hasNext(), so the iterator must yield a string
     * for every wrapped row or NoSuchElementException is thrown. A header is added only when the
     * character differs from the previous row's, so unsorted data produces repeated headers.
     */
    protected void calculateLabels(Iterator<String> iterator) {
        Logger.log("LabelListAdapter", "calculateLabels");
        this.labelPositions.clear();
        this.labels.clear();
        this.labelIndexMap.clear();
        char prevCh = 0;

        int i = 0;
        while (i < this.wrappedAdapter.getCount()) {
            String str = iterator.next();
            char ch = toLabelChar(str);

            if ((ch != 0) && (ch != prevCh)) {
                // Example: Abba, Adele and Beck give headers at 0 and 3 (row 2 plus one earlier
                // header), so the combined list reads A, Abba, Adele, B, Beck.
                this.labelPositions.add(i + this.labelPositions.size());
                this.labels.add(String.valueOf(ch));
                this.labelIndexMap.put(String.valueOf(ch), i);
                prevCh = ch;
            }
            i++;
        }
    }

    /**
     * Labels are not computed here; until initLabels runs, every position passes straight through
     * to the wrapped adapter. dataObserver stays registered on the wrapped adapter until release.
     */
    public LabelListAdapter(Context context, ListAdapter listAdapter) {
        dataObserver = new LabelDataSetObserver(this);
        this.context = context;
        wrappedAdapter = listAdapter;
        listAdapter.registerDataSetObserver(dataObserver);
    }

    /**
     * Returns the wrapped index stored for the nearest label, not a combined position. In the
     * example, 'B' gives 2 while its header sits at 3. Returns 1 when there are no labels or the
     * nearest label is not in the map.
     */
    public int getPositionForLabel(char label) {
        if (this.labelIndexMap.size() > 0) {
            if (this.labelIndexMap.get(String.valueOf(findNearestLabel(label))) != null) {
                return this.labelIndexMap.get(String.valueOf(findNearestLabel(label)));
            }
        }
        return 1;
    }

    private boolean hasLabel(char label) {
        for (int i = 0; i < this.labels.size(); i++) {
            if (String.valueOf(label).equals(this.labels.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns label itself if it has a header. Otherwise it finds label in R.string.alphabet and
     * scans forward for the first character with a header, falling back to the last header. A
     * label at the alphabet's start returns that first character, and one at its end returns the
     * last header. With no headers it returns 'a'; with no context, or a label absent from the
     * alphabet, it returns the alphabet's first character.
     */
    private char findNearestLabel(char label) {
        if ((this.labels == null) || (this.labels.size() == 0)) {
            return 'a';
        }
        if (!hasLabel(label)) {
            String alphabet = "a";
            if (this.context != null) {
                alphabet = this.context.getString(R.string.alphabet);
                int j = alphabet.length();

                for (int i = 0; i < alphabet.length(); i++) {
                    if (alphabet.charAt(i) == label) {
                        if (i == 0) {
                            return alphabet.charAt(0);
                        }
                        if (i == alphabet.length() - 1) {
                            return this.labels.get(this.labels.size() - 1).charAt(0);
                        }
                        j = i;
                    }
                    if (i > j) {
                        if (hasLabel(alphabet.charAt(i))) {
                            return alphabet.charAt(i);
                        }
                        for (int k = j; k < alphabet.length(); k++) {
                            if (hasLabel(alphabet.charAt(k))) {
                                return alphabet.charAt(k);
                            }
                        }
                        if (!hasLabel(alphabet.charAt(alphabet.length() - 1))) {
                            return this.labels.get(this.labels.size() - 1).charAt(0);
                        }
                    }
                }
            }
            return alphabet.charAt(0);
        }
        return label;
    }

    // Binary search for the index of the label at or nearest to the given position
    protected int findLabelIndex(int position) {
        // high starts at size, so mid can reach size only when every header is below position;
        // that case returns the last index.
        int high = this.labelPositions.size();
        if (high > 0) {
            int low = 0;
            while (high >= low) {
                int mid = (low + high) / 2;
                if (mid == this.labelPositions.size()) {
                    return this.labelPositions.size() - 1;
                }
                if (this.labelPositions.get(mid) < position) {
                    low = mid + 1;
                } else {
                    if (this.labelPositions.get(mid) <= position) {
                        return mid;
                    }
                    high = mid - 1;
                }
            }
            // On a miss, min(low, high) is high, the last header below position, and the clamp
            // turns a position before the first header into 0. With headers [0, 3], positions 0–2
            // give 0 and positions 3–4 give 1.
            return Math.max(Math.min(Math.min(low, high), this.labelPositions.size() - 1), 0);
        }
        return 0;
    }

    /**
     * Subtracts the labelIndex + 1 headers at or before position. The labelIndex 0 cases cover
     * rows before the first header (subtract none) and rows after it (subtract one). Example:
     * headers [0, 3], position 4, labelIndex 1: 4 - 1 - 1 = 2, which is Beck.
     */
    protected int toWrappedPosition(int position, int labelIndex) {
        int i = position;
        if (this.labelPositions.size() != 0) {
            int j = this.labelPositions.get(labelIndex);
            if ((labelIndex == 0) && (j > position)) {
                i = position;
            } else if ((labelIndex == 0) && (j < position)) {
                i = position - 1;
            } else {
                i = position - labelIndex - 1;
            }
        }
        return i;
    }

    public int getWrappedPosition(int position) {
        int i = position;
        if (this.labelPositions.size() != 0) {
            int j = findLabelIndex(position);
            if (this.labelPositions.size() > 0 && this.labelPositions.get(j) == position) {
                i = -1;
            } else {
                i = toWrappedPosition(position, j);
            }
        }
        return i;
    }

    /**
     * Counts the headers at or before the wrapped index, shifting it by each header found. With
     * headers [0, 3] and wrapped index 2: 0<=2 (index now 3), 3<=3 (now 4), so the count is 2 and
     * toAdapterPosition gives 4.
     */
    private int countLabelsBefore(int relativepos) {
        Iterator<Integer> iterator = this.labelPositions.iterator();
        int count = 0;

        while ((iterator.hasNext()) && (iterator.next() <= relativepos)) {
            count++;
            relativepos++;
        }
        return count;
    }

    public int toAdapterPosition(int position) {
        int i = position;
        if (this.labelPositions.size() != 0) {
            i = countLabelsBefore(position);
            i += position;
        }
        return i;
    }

    public int getCount() {
        return this.wrappedAdapter.getCount() + this.labelPositions.size();
    }

    /**
     * Headers use one extra view type, numbered wrappedAdapter.getViewTypeCount(), which lies past
     * every type the wrapped adapter uses.
     */
    public int getViewTypeCount() {
        return 1 + this.wrappedAdapter.getViewTypeCount();
    }

    public long getItemId(int position) {
        int labelIndex = findLabelIndex(position);
        if ((this.labelPositions.size() <= 0) || (this.labelPositions.get(labelIndex) != position)) {
            return this.wrappedAdapter.getItemId(toWrappedPosition(position, labelIndex));
        }
        return labelIndex;
    }

    public int getItemViewType(int position) {
        int labelIndex = findLabelIndex(position);
        if ((this.labelPositions.size() <= 0) || (this.labelPositions.get(labelIndex) != position)) {
            return this.wrappedAdapter.getItemViewType(toWrappedPosition(position, labelIndex));
        }
        return this.wrappedAdapter.getViewTypeCount();
    }

    public Object getItem(int position) {
        int labelIndex = findLabelIndex(position);
        if ((this.labelPositions.size() > 0) && (this.labelPositions.get(labelIndex) == position)) {
            return this.labels.get(labelIndex);
        }
        return this.wrappedAdapter.getItem(toWrappedPosition(position, labelIndex));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int labelIndex = findLabelIndex(position);
        if ((this.labelPositions.size() > 0) && (this.labelPositions.get(labelIndex) == position)) {
            return getLabelView(this.context, convertView, labelIndex, false);
        } else {
            try {
                int wrappedPosition = toWrappedPosition(position, labelIndex);
                if (wrappedPosition < 0) {
                    wrappedPosition = 0;
                } else if (wrappedPosition >= this.wrappedAdapter.getCount()) {
                    wrappedPosition = this.wrappedAdapter.getCount() - 1;
                }
                convertView = this.wrappedAdapter.getView(wrappedPosition, convertView, parent);
                convertView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // If the wrapped adapter throws, row 0's view is returned hidden (GONE) so the
                // list still gets a view; an exception from this second call propagates.
                convertView = this.wrappedAdapter.getView(0, convertView, parent);
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * A non-null convertView must already carry a LabelViewHolder tag, which the separate header
     * view type provides. Text is set only when labelIndex is within labels.
     */
    public View getLabelView(Context viewContext, View convertView, int labelIndex, boolean selected) {
        LabelViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewContext).inflate(getLabelLayoutId(), null);
            holder = createLabelHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }
        if (labelIndex < this.labels.size()) {
            String str = this.labels.get(labelIndex);
            holder.getLabel().setText(str);
        }
        bindLabelHolder(holder, convertView, viewContext);
        return convertView;
    }

    // Hook for subclasses to customize label views
    protected void bindLabelHolder(BaseMediaItemViewHolder holder, final View view, final Context context) {
    }

    protected LabelViewHolder createLabelHolder(View view) {
        return new LabelViewHolder(view);
    }

    protected int getLabelLayoutId() {
        return LabelViewHolder.getLayoutId();
    }

    public boolean hasStableIds() {
        return this.wrappedAdapter.hasStableIds();
    }

    public boolean isEmpty() {
        return (this.labelPositions.size() == 0) && (this.wrappedAdapter.isEmpty());
    }

    /**
     * Observers are kept only in observers, so BaseAdapter.notifyDataSetChanged on this adapter
     * does not reach them.
     */
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.observers.add(dataSetObserver);
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.observers.remove(dataSetObserver);
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        int i = getWrappedPosition(position);
        if (i == -1) {
            return false;
        }
        return this.wrappedAdapter.isEnabled(i);
    }

    protected DataSetObserver dataObserver;

    /**
     * Call this when discarding the adapter; otherwise the wrapped adapter keeps notifying
     * dataObserver.
     */
    public void release() {
        this.wrappedAdapter.unregisterDataSetObserver(this.dataObserver);
    }

}
