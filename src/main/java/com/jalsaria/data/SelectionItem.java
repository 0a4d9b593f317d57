package com.jalsaria.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An item a picker shows: the thing chosen and its title.
 */
public abstract class SelectionItem<T> {

    public abstract T getItem();

    public abstract String getItemTitle();

    /**
     * A choice of a SelectData tree, knowing the choice above it and its place among its
     * siblings.
     */
    public static class ValuePairSelector extends SelectionItem<SelectData> {
        private final SelectData data;
        private final ValuePairSelector parent;
        private final int index;

        public ValuePairSelector(SelectData data, ValuePairSelector parent, int index) {
            this.data = data;
            this.parent = parent;
            this.index = index;
        }

        @Override
        public SelectData getItem() {
            return data;
        }

        @Override
        public String getItemTitle() {
            return data.getLabel() == null ? "" : data.getLabel();
        }

        public SelectData getSelectData() {
            return data;
        }

        public ValuePairSelector getParent() {
            return parent;
        }

        /** The choices under this one. */
        public List<ValuePairSelector> getChildren() {
            List<ValuePairSelector> children = new ArrayList<>();
            if (data.getChildren() != null) {
                for (int i = 0; i < data.getChildren().size(); i++) {
                    children.add(new ValuePairSelector(data.getChildren().get(i), this, i));
                }
            }
            return children;
        }
    }
}
