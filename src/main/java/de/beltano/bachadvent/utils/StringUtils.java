package de.beltano.bachadvent.utils;

/**
 * The string helpers the app calls (splitByWholeSeparatorPreserveAllTokens, isNotEmpty), handed
 * on to commons-lang3.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
