package org.mule.galaxy.web.client.ui.store;

import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.store.ListStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A list store that can list all its models, filtered out or not.
 */
public class ExtendedListStore<M extends ModelData> extends ListStore<M> {
    public ExtendedListStore() {
    }

    public ExtendedListStore(ListLoader loader) {
        super(loader);
    }

    /**
     * @return a new list of every model, so the store can change while the list is walked
     */
    public List<M> getAllModels() {
        return new ArrayList<M>(isFiltered() ? snapshot : all);
    }
}
