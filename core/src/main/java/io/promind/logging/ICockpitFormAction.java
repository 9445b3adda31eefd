package io.promind.logging;

/**
 * An action for the client (the common type of the program's form actions), e.g. one posted to a
 * user to run after a call.
 */
public interface ICockpitFormAction {
}
