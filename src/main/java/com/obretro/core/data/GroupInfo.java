/*
 * Named group whose cells are stored as rows, each row a list of GroupCellInfo.
 */
package com.obretro.core.data;

import java.util.List;

public class GroupInfo {

    public String name;
    public String sort;
    public List<List<GroupCellInfo>> list;


}
