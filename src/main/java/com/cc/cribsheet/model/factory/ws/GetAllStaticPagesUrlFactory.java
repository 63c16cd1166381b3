/*
 * Supplies the "allstaticpages" action and its username key to BaseUrlFactory.create(), which
 * gives BASE_URL + "?action=allstaticpages&username=bob" when the map holds username "bob".
 */
package com.cc.cribsheet.model.factory.ws;

/**
*
* GetAllStaticPagesUrlFactory has one mandatory param: username
*
*/
public class GetAllStaticPagesUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        return "allstaticpages";
    }

    @Override
    public boolean hasKeys() {
        return true;
    }

    @Override
    public String[] getKeys() {
        return new String[] {"username"};
    }

    @Override
    public String[] getMandatoryKeys() {
        return new String[] {"username"};
    }
}
