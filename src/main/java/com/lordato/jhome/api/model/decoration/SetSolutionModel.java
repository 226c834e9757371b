/*
 * Carries only a solution id string, read and written through one getter and setter.
 */
package com.lordato.jhome.api.model.decoration;

public class SetSolutionModel {
    private String solution_id;

    public String getSolution_id() {
        return solution_id;
    }

    public void setSolution_id(String solution_id) {
        this.solution_id = solution_id;
    }
}
