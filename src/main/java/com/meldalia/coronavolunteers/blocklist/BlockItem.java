/*
 * One row of the block list as Gson maps it: a block and its total, both kept as strings and read
 * through the two getters.
 */
package com.meldalia.coronavolunteers.blocklist;

import com.google.gson.annotations.SerializedName;

public class BlockItem {

    @SerializedName("block")
    private String block;

    @SerializedName("total")
    private String total;

    public String getBlock() {
        return block;
    }

    public String getTotal() {
        return total;
    }
}
