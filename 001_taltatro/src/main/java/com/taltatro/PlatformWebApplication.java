/*
 * Boots the Spring Boot web application, scanning components and Feign clients under the
 * com.taltatro package tree, with scheduling and caching enabled. main records this class in
 * LocalFileUtil.mainClass, then registers a listener that writes the process id to app.pid in the
 * folder returned by LocalFileUtil.getProjectFolder().
 */
package com.taltatro;

import com.taltatro.starter.web.util.LocalFileUtil;

import java.io.File;

import javax.annotation.PreDestroy;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@ComponentScan("com.taltatro.*")
@EnableFeignClients(basePackages = "com.taltatro.*")
@EnableScheduling
@EnableCaching
public class PlatformWebApplication {
    public static void main(String[] args) {
        LocalFileUtil.mainClass = PlatformWebApplication.class;
        SpringApplication application = new SpringApplication(PlatformWebApplication.class);
        application.addListeners(new ApplicationPidFileWriter(LocalFileUtil.getProjectFolder() + File.separator + "app.pid"));
        application.run(args);
        // Printed only after run returns, which happens once the application context has started.
        System.out.println("web--start--finish-------");
    }

    /**
     * Runs when the context closes and destroys this bean, and prints a shutdown notice.
     */
    @PreDestroy
    public void preDestroy() {
        System.out.println("停了平台web客户端的服务");
    }
}
