package com.taltatro.properties;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's settings class of this name (not available); written from its callers
 * here. Settings of file transfer, read from "vci-file-trans.*".
 */
@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "vci-file-trans")
public class VciFileTransProperties {

    /** Character set of the names inside zip files; callers use GBK when it is blank. */
    private String zipCharset;
}
