package com.taltatro.starter.web.autoconfigure;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Application settings, read from the {@code app.*} configuration keys.
 */
@Configuration
@ConfigurationProperties(prefix = "app")
@Getter
@Setter
public class AppAutoConfigure {

    /** The private key (app.private-token-key) mixed into keys handed to other systems; unset by default. */
    private String privateTokenKey;
}
