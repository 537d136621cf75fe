/*
 * Runs product searches and autocomplete lookups, and keeps a search history ordered from most
 * recent to oldest. Both searches hit the same endpoint through separate handlers, which announce
 * their results under different notification keys. The history is read lazily from SettingManager
 * as a JSON string on first use, held in memory, and written back as JSON after every change.
 */
package com.teldabex.us.manager;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.network.ApiPath;
import com.teldabex.us.network.handler.ApiDataParser;
import com.teldabex.us.network.handler.ApiHandler;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.search.ElasticProduct;
import com.teldabex.us.search.SearchHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchManager extends BaseManager 
{
    private static final String    TAG = SearchManager.class.getSimpleName();

    /**
     * Both handlers target ApiPath.ELASTIC_SEARCH; they differ in the parsed element type and the
     * notification key.
     */
    private ApiHandler<List<MinimumProduct>> 		searchProduct;
    private ApiHandler<List<ElasticProduct>>        autoSearchProduct;

    private List<SearchHistory> searchHistoryList;
    public SearchManager(Context context) 
    {
        super(context);

        searchProduct = new ApiHandler<List<MinimumProduct>>(ApiPath.ELASTIC_SEARCH, new ApiDataParser("",
                new TypeToken<List<MinimumProduct>>() {
                }.getType()), Request.Method.GET, "noti/search/loaded");
        searchProduct.setOnReceiveListener(this);

        autoSearchProduct = new ApiHandler<List<ElasticProduct>>(ApiPath.ELASTIC_SEARCH, new ApiDataParser("", new TypeToken<List<ElasticProduct>>() {}.getType()), Request.Method.GET, "noti/search/auto/complete");
        autoSearchProduct.setOnReceiveListener(this);
    }
    
    public static SearchManager get() 
    {
        return Nexus.getInstance().fetch(SearchManager.class);
    }
    
    public void loadSearch(String query)
    {
        loadSearch(query, false);
    }

    /**
     * When autocomplete is true, an "autocomplete"="true" parameter is added and the request goes
     * to the autocomplete handler. Otherwise the full-search handler is used with just the query
     * and app parameters.
     */
    public void loadSearch(String query, boolean autocomplete)
    {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("query", query);
        param.put("app", "true");

        if(autocomplete) {
            param.put("autocomplete", String.valueOf(autocomplete));

            autoSearchProduct.request(param);
        }
        else
            searchProduct.request(param);
    }

    /**
     * findSearchHistory loads the list first, so it is non-null by the time size is read. An
     * unknown query leaves the list unchanged, skips the save, and returns the current count.
     */
    public int deleteSearchHistory(final String query){

        SearchHistory item = findSearchHistory(query);
        if(item != null){
            searchHistoryList.remove(item);
            saveSearchHistoryList();
        }

        return searchHistoryList.size();
    }

    /**
     * A parse failure, or a stored value that yields null, falls back to an empty list, so this
     * method never returns null.
     */
    public List<SearchHistory> getSearchHistoryList(){
        if(searchHistoryList == null){
            String listStr = SettingManager.get().getSearchHistory();

            Gson gson = new Gson();
            try {
                searchHistoryList = gson.fromJson(listStr, new TypeToken<List<SearchHistory>>() {
                }.getType());
            }catch(Exception e){
                e.printStackTrace();
            }

            if(searchHistoryList == null){
                searchHistoryList = new ArrayList<SearchHistory>();
            }
        }

        return searchHistoryList;
    }

    /**
     * Matching ignores case and returns the first hit.
     */
    public SearchHistory findSearchHistory(String query){
        for(SearchHistory item : getSearchHistoryList()){
            if(item.getQuery().equalsIgnoreCase(query)){
                return item;
            }
        }
        return null;
    }

    /**
     * Example: with history [b, a], adding "A" finds "a", removes it, raises its count and
     * reinserts it at the front, giving [a, b]. The stored query keeps its original case "a", and
     * 2 is returned.
     */
    public int addSearchHistory(String query)
    {
        SearchHistory item = findSearchHistory(query);
        if(item == null){
            item = new SearchHistory(query);
        }else{
            searchHistoryList.remove(item);
            item.increaseCount();
        }
        searchHistoryList.add(0, item);

        saveSearchHistoryList();

        return searchHistoryList.size();
    }

    public void deleteAllSearchHistory(){

        // The history is loaded first if needed, so the stored string is always cleared as well.
        if(getSearchHistoryList() != null){
            searchHistoryList.clear();

            saveSearchHistoryList();
        }
    }

    /**
     * The stored value is replaced only when serialization succeeds; otherwise the previous saved
     * string stays in place.
     */
    private void saveSearchHistoryList(){

        if(searchHistoryList != null) {
            String dataStr = null;

            Gson gson = new Gson();
            try {
                dataStr = gson.toJson(searchHistoryList, new TypeToken<List<SearchHistory>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(dataStr != null){
                SettingManager.get().saveSearchHistory(dataStr);
            }
        }
    }
}
