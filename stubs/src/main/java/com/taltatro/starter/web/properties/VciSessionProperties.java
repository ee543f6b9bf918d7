package com.taltatro.starter.web.properties;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Session settings, read from the {@code vcisession.*} configuration keys.
 */
@Component
@ConfigurationProperties(prefix = "vcisession")
@Getter
@Setter
public class VciSessionProperties {

    /** Where sessions are kept (a SessionStorageTypeEnum value); unset means not in the database. */
    private String sessionInfoStorageType;

    /** Whether stored sessions are cleared when the program starts. */
    private boolean clearSessionOnStart;
}
