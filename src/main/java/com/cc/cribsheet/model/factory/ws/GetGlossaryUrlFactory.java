package com.cc.cribsheet.model.factory.ws;

/**
 * GetGlossaryUrlFactory has no params.
 */
public class GetGlossaryUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        // There are no keys, so create() ignores any params and returns only the action.
        return "glossary";
    }

    // hasKeys is always false as GetGlossaryUrlFactory has no params.
}
