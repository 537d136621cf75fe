/*
 * Keeps the set of selected tag ids plus a running count of selections for each category, country
 * or stars. add and remove change a count only when the set actually changes, so adding a
 * duplicate or removing an absent id leaves the counts alone. Category strings other than the two
 * defined in TagMetadata are refused.
 */
package com.teldabex.us.review;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A holder for selected filter tags
 */
public class TagFilterHolder {
    public static final int CATEGORY_INVALID = -1;
    public static final int FILTER_COUNTRY = 0;
    public static final int FILTER_STARS = 1;



    private final Set<String> mSelectedFilters = new HashSet<>();
    /**
     * Indexed by FILTER_COUNTRY and FILTER_STARS; both start at 0.
     */
    private final int[] mCategories = new int[2];

    public TagFilterHolder() {
        mCategories[FILTER_COUNTRY] = 0;
        mCategories[FILTER_STARS] = 0;
    }

    public boolean contains(String tagId) {
        return mSelectedFilters.contains(tagId);
    }

    public boolean add(@NonNull String tagId, @NonNull String category) {
        final boolean success;
        if (isCategoryValid(category)) {
            success = mSelectedFilters.add(tagId);
            if (success) {
                // categoryId is reached only after isCategoryValid passes, so the index here is
                // never CATEGORY_INVALID.
                mCategories[categoryId(category)]++;
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Callers must pass the category the tag was added under, because the counter to decrement is
     * chosen from this argument and not from anything stored with the tag.
     */
    public boolean remove(@NonNull String tagId, @NonNull String category) {
        final boolean success;
        if (isCategoryValid(category)) {
            success = mSelectedFilters.remove(tagId);
            if (success) {
                mCategories[categoryId(category)]--;
            }
        } else {
            success = false;
        }
        return success;
    }

    private static boolean isCategoryValid (String category) {
        boolean success;
        switch (category) {
            case TagMetadata.Country.CATEGORY:
            case TagMetadata.Stars.CATEGORY:
                success = true;
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    public String[] toStringArray() {
        // Returns a snapshot copy, whereas getSelectedFilters returns a read-only view that
        // reflects later adds and removes.
        return mSelectedFilters.toArray(new String[mSelectedFilters.size()]);
    }

    public Set<String> getSelectedFilters() {
        return Collections.unmodifiableSet(mSelectedFilters);
    }

    private static int categoryId (String category) {
        int id;
        switch (category) {
            case TagMetadata.Country.CATEGORY:
                id = FILTER_COUNTRY;
                break;
            case TagMetadata.Stars.CATEGORY:
                id = FILTER_STARS;
                break;
            default:
                id = CATEGORY_INVALID;
                break;
        }
        return id;
    }
}
