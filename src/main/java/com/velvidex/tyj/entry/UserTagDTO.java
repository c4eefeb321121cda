package com.velvidex.tyj.entry;

/**
 * A tag of the user's health test; the same tag the test result carries.
 */
public class UserTagDTO extends HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO {
}
