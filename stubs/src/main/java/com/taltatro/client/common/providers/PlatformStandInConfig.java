/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Creates the stand-in's one embedded database and loads its schema and seed.
 */
package com.taltatro.client.common.providers;

import com.zaxxer.hikari.HikariDataSource;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import javax.sql.DataSource;

/**
 * The platform's database: an H2 database in Oracle mode, in memory unless the setting
 * {@code platform.stand-in.url} names another. At start it runs {@code platform-schema.sql} (the platform
 * tables) and {@code platform-data.sql} (the seeded administrator), both of which may run again on an existing
 * database. Words that H2 reserves but Oracle allows as column names are made plain names on every connection.
 */
@Configuration
public class PlatformStandInConfig {

    /** Column names the program's Oracle SQL may use that H2 would otherwise read as key words. */
    private static final String NON_KEYWORDS = "SET NON_KEYWORDS VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,TOP,LIMIT";

    @Bean(destroyMethod = "close")
    public DataSource platformStandInDataSource(
            @Value("${platform.stand-in.url:jdbc:h2:mem:platform;MODE=Oracle;DB_CLOSE_DELAY=-1}") String url) {
        HikariDataSource dataSource = new HikariDataSource();
        dataSource.setPoolName("platform-stand-in");
        dataSource.setJdbcUrl(url);
        dataSource.setUsername("sa");
        dataSource.setPassword("");
        dataSource.setConnectionInitSql(NON_KEYWORDS);
        ResourceDatabasePopulator populator = new ResourceDatabasePopulator(
                new ClassPathResource("platform-schema.sql"), new ClassPathResource("platform-data.sql"));
        populator.setSqlScriptEncoding("UTF-8");
        populator.execute(dataSource);
        return dataSource;
    }
}
