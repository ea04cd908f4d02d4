/*
 * Checked exception that carries the circle name both in its message, which tells the caller to
 * call ensure, and through getCircleName.
 */
package com.dranoren.gm;

public class CircleNotEnsuredException extends Exception {

    private String circleName;

    public CircleNotEnsuredException(final String circleName) {
        super(String.format("The specified circle %s has not been ensured. Call method ensure to check-in with home server.", circleName));
        this.circleName = circleName;
    }

    public String getCircleName() {
        return this.circleName;
    }
}
