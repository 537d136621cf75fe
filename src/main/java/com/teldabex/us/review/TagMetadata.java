/*
 * Builds a lookup table of filter tags from a list of ids collected by TagMetaDataBuilder. The
 * constructor turns each recognized id into a Tag and indexes it three ways: by id, by display
 * name to id, and by category to an ordered list. getTag tries the id index first and then falls
 * back to the name index, so callers can pass either form.
 */
package com.teldabex.us.review;

import android.support.annotation.NonNull;

import com.teldabex.us.common.utility.DataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TagMetadata {
    public static final String ID_COUNTRY_US = "id_country_us";
    public static final String ID_COUNTRY_KR = "id_country_kr";
    public static final String ID_COUNTRY_KR_ORIGINAL = "id_country_kr_original";

    //stars
    public static final String ID_STARS_1 = "id_stars_1";
    public static final String ID_STARS_2 = "id_stars_2";
    public static final String ID_STARS_3 = "id_stars_3";
    public static final String ID_STARS_4 = "id_stars_4";
    public static final String ID_STARS_5 = "id_stars_5";

    /**
     * Category lists keep the builder's order; a repeated id is appended again here, while the id
     * and name maps just overwrite their entry.
     */
    private HashMap<String, ArrayList<Tag>> mTagsInCategory = new HashMap<>();
    private HashMap<String, Tag> mTagsById = new HashMap<>();
    private HashMap<String, String> mTagsByName = new HashMap<>();

    public static class Country {
        public static final String CATEGORY = "country";
    }

    public static class Stars {
        public static final String CATEGORY = "stars";
    }

    public TagMetadata(TagMetaDataBuilder builder) {

        List<String> idList = builder.idList;
        if (idList != null) {
            // Only the three country ids produce tags; any other id, including the star ids, is
            // skipped without error.
            for (String id : idList) {
                //country
                if (ID_COUNTRY_US.equals(id)) {
                    // The display name is the helper's result converted to a String, so lookups by
                    // name must use that converted text.
                    setData(new Tag(ID_COUNTRY_US
                            , DataUtil.getTextWithFlagEmoji("US Reviews", "US", false).toString(), Country.CATEGORY));
                } else if (ID_COUNTRY_KR.equals(id)) {
                    setData(new Tag(ID_COUNTRY_KR
                            , DataUtil.getTextWithFlagEmoji("Korea Reviews", "Korea", false).toString(), Country.CATEGORY));
                } else if (ID_COUNTRY_KR_ORIGINAL.equals(id)) {
                    // A plain-text sub-filter whose parentId links it to the Korea tag.
                    setData(new Tag(ID_COUNTRY_KR_ORIGINAL
                            , "View Original Korean Reviews", Country.CATEGORY, true, ID_COUNTRY_KR));
                }
            }
        }
    }

    private void setData(Tag tag) {
        this.mTagsById.put(tag.getId(), tag);
        this.mTagsByName.put(tag.getName(), tag.getId());
        // Creates a category's list on first use, so later tags in the same category share it.
        if (!mTagsInCategory.containsKey(tag.getCategory())) {
            mTagsInCategory.put(tag.getCategory(), new ArrayList<Tag>());
        }
        mTagsInCategory.get(tag.getCategory()).add(tag);
    }

    public Tag getTag(String searchString) {
        Tag tag = getTagById(searchString);
        if (tag == null) {
            tag = getTagByName(searchString);
        }
        return tag;
    }

    public Tag getTagById(@NonNull String tagId) {
        // Returns null for an unknown id; every lookup returns null when the builder was given no
        // ids.
        return mTagsById.containsKey(tagId) ? mTagsById.get(tagId) : null;
    }

    private Tag getTagByName(@NonNull String tagName) {
        // Example: getTag("View Original Korean Reviews") misses the id map, finds
        // ID_COUNTRY_KR_ORIGINAL here, and returns that tag.
        String tagId = (mTagsByName.containsKey(tagName)) ? mTagsByName.get(tagName) : null;
        return (tagId != null) ? getTagById(tagId) : null;
    }


    public List<Tag> getTagsInCategory(String category) {
        // Returns null rather than an empty list for a category with no tags; otherwise it returns
        // a read-only view of the list.
        return mTagsInCategory.containsKey(category) ? Collections.unmodifiableList(mTagsInCategory.get(category)) : null;
    }

    public static class TagMetaDataBuilder {
        private List<String> idList;

        /**
         * Ids are kept in call order and duplicates are not filtered out; calling build with no
         * ids set gives an empty TagMetadata.
         */
        public TagMetaDataBuilder setId(@NonNull String id) {
            if (idList == null) {
                idList = new ArrayList<>();
            }
            idList.add(id);
            return this;
        }

        public TagMetadata build() {
            return new TagMetadata(this);
        }
    }

    public static class Tag {
        private String id;
        private String name;
        private String category;
        private boolean isSubFilter;
        private String parentId;

        public Tag(String id, String name, String category) {
            // A top-level tag: not a sub-filter and with no parent.
            this(id, name, category, false, null);
        }

        public Tag(String id, String name, String category, boolean isSubFilter, String parentId) {
            this.id = id;
            this.name = name;
            this.category = category;
            this.isSubFilter = isSubFilter;
            this.parentId = parentId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCategory() {
            return category;
        }

        public boolean isSubFilter() {
            return isSubFilter;
        }

        public String getParentId() {
            return parentId;
        }
    }

}
