package app.resource;

import app.resources.ResourceUtils;

import com.app.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayResourceReader {

    public List<String> getFreeBackItems(){
        List<String> items = new ArrayList<>();
        items.addAll(Arrays.asList(ResourceUtils.getStringArray(R.array.array_core_userfreeback)));
        return items;
    }

    public List<String> getAgeItems(){
        List<String> items = new ArrayList<>();
        items.addAll(Arrays.asList(ResourceUtils.getStringArray(R.array.array_age_item)));
        return items;
    }

    public List<String> getStateItems(){
        List<String> items = new ArrayList<>();
        items.addAll(Arrays.asList(ResourceUtils.getStringArray(R.array.array_states_item)));
        return items;
    }
}
