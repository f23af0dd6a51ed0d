/*
 * Three subject states: downgrade, cancel and normal, as plain enum constants.
 */
package uk.co.privazo.privazo.model;

public enum  SubjectStatus {
    DOWNGRADE,CANCEL,NORMAL
}
