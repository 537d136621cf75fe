/*
 * A ContentFragment subclass that adds no fields or behavior.
 */
package com.teldabex.us.mypage;

import com.teldabex.us.common.ContentFragment;

public class NewMyPageFragment extends ContentFragment {
}
