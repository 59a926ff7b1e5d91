/*
 * Abstract hook that lets a subclass fill an XCArcMenuView with menu items.
 */
package com.dy.assist.service.base;

import com.dy.assist.service.weight.XCArcMenuView;

public abstract class BaseMenuBuilder {

    public abstract void addMenuItems(XCArcMenuView arcMenuView);
}
