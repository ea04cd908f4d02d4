package com.dranoren.an;

public class AnApiErrorList {
    private AnApiError[] errors;

    /**
     * Returns the errors, or a zero length array.
     * @return Array of errors, if there are any to speak of.
     */
    public AnApiError[] getErrors() {
        // When "errors" is absent from the JSON the field stays null, and callers get an empty
        // array instead.
        if (errors == null){
            return new AnApiError[]{};
        }

        return errors;
    }
}
