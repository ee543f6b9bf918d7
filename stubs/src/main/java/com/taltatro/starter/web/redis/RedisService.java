package com.taltatro.starter.web.redis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Keeps objects, lists and counters in Redis through Spring Data Redis. Keys are text; objects and list items
 * are stored with Java serialization (so they must be Serializable); counters are plain Redis integers.
 */
@Component
public class RedisService {

    private final RedisTemplate<String, Object> redisTemplate;

    private final StringRedisTemplate stringRedisTemplate;

    public RedisService(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<String, Object>();
        template.setConnectionFactory(connectionFactory);
        StringRedisSerializer keySerializer = new StringRedisSerializer();
        JdkSerializationRedisSerializer valueSerializer = new JdkSerializationRedisSerializer(getClass().getClassLoader());
        template.setKeySerializer(keySerializer);
        template.setHashKeySerializer(keySerializer);
        template.setValueSerializer(valueSerializer);
        template.setHashValueSerializer(valueSerializer);
        template.afterPropertiesSet();
        this.redisTemplate = template;
        this.stringRedisTemplate = new StringRedisTemplate(connectionFactory);
    }

    /** Stores the object under the key, to expire after the timeout. */
    public <T> void setCacheObject(String key, T value, long timeout, TimeUnit timeUnit) {
        redisTemplate.opsForValue().set(key, value, timeout, timeUnit);
    }

    /** The object stored under the key, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getCacheObject(String key) {
        return (T) redisTemplate.opsForValue().get(key);
    }

    /** Deletes the key; true when it existed. */
    public boolean deleteObject(String key) {
        return Boolean.TRUE.equals(redisTemplate.delete(key));
    }

    /** Sets the key to expire after the timeout; true when the key exists. */
    public boolean expire(String key, long timeout, TimeUnit unit) {
        return Boolean.TRUE.equals(redisTemplate.expire(key, timeout, unit));
    }

    /** True when the key exists. */
    public boolean hasKey(String key) {
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    /** The keys matching the pattern (Redis glob: * ? [...]). */
    public Collection<String> keys(String pattern) {
        Collection<String> keys = redisTemplate.keys(pattern);
        return keys == null ? new ArrayList<String>() : keys;
    }

    /** Appends the items to the list under the key; the list's new length. */
    public <T> long setCacheList(String key, Collection<T> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return 0L;
        }
        Long count = redisTemplate.opsForList().rightPushAll(key, new ArrayList<Object>(dataList));
        return count == null ? 0L : count;
    }

    /** The list under the key (empty when there is none). */
    @SuppressWarnings("unchecked")
    public <T> List<T> getCacheList(String key) {
        List<Object> list = redisTemplate.opsForList().range(key, 0, -1);
        return list == null ? new ArrayList<T>() : (List<T>) (List<?>) list;
    }

    /** Adds one to the online-user counter under the key; the new count. */
    public long increOnlineUser(String key) {
        Long count = stringRedisTemplate.opsForValue().increment(key);
        return count == null ? 0L : count;
    }

    /** Takes one from the online-user counter under the key, not below zero; the new count. */
    public long decreOnlineUser(String key) {
        Long count = stringRedisTemplate.opsForValue().decrement(key);
        if (count != null && count < 0) {
            stringRedisTemplate.opsForValue().set(key, "0");
            return 0L;
        }
        return count == null ? 0L : count;
    }

    /** The online-user counter under the key (0 when unset). */
    public long getCurrentOnlineUserCount(String key) {
        String value = stringRedisTemplate.opsForValue().get(key);
        if (value == null || value.trim().isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
