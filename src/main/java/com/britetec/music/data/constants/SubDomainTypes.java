/*
 * Enumerates five subdomain kinds, including numbered API2 and LOG2 entries.
 */
package com.britetec.music.data.constants;

public enum SubDomainTypes {
    API,
    DOWNLOAD,
    LOG,
    API2, LOG2
}
