/*
 * Pairs a role name with a JSON result string, both package-private.
 */
package com.torroren.avas.dtos;

public class ParticipantResult {
    String role;
    String jsonResult;

    public ParticipantResult(String role, String jsonResult) {
        this.role = role;
        this.jsonResult = jsonResult;
    }
}
