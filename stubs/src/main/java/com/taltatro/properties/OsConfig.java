package com.taltatro.properties;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's settings class of this name (not available); written from its callers
 * here. Settings of the organisation pages, read from "os-config.*".
 */
@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "os-config")
public class OsConfig {

    /** Whether user import and export carry the secret grade column. */
    private boolean exportSecretGrade;
}
