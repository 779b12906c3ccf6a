/*
 * Package-private callback delivering one boolean through onLocalityH5.
 */
package com.tellenia.bupm.common.utils;

interface OnSelectLocalityH5Listener {
    void onLocalityH5(boolean locality);
}
