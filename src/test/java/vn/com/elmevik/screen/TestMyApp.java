package vn.com.elmevik.screen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * The app under test. Robolectric runs every test in one process, where a real device starts a new one: the app's
 * singletons and the stand-ins' static state are made anew before the app starts, as a new process would have them.
 */
public class TestMyApp extends MyApp {
    private static final String[] SINGLETONS = {
            "vn.com.elmevik.db.DBAccess", "vn.com.elmevik.common.Setting", "vn.com.elmevik.common.CategoryManager",
            "vn.com.elmevik.helper.follow.FollowResolveHelper", "vn.com.elmevik.loader.data.NewsLoader",
            "vn.com.elmevik.user.UserManager", "vn.com.elmevik.loader.image.ImageLoader",
            "com.facebook.AccessToken", "com.facebook.Profile", "com.facebook.ProfileTracker", "com.facebook.GraphRequest",
            "com.facebook.share.widget.ShareDialog", "com.facebook.login.LoginManager", "com.facebook.FacebookSdk",
            "android.support.v7.media.MediaRouter"};

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                renew(Class.forName(name));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void renew(Class<?> cls) throws ReflectiveOperationException {
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || field.getType().isPrimitive() || field.getType() == String.class) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (!Modifier.isFinal(mod) && field.getType() == cls) {
                // made again as at class loading; one that an init(...) makes is left to MyApp
                field.set(null, value == null || hasInit(cls) ? null : newInstance(cls));
            } else if (!Modifier.isFinal(mod)) {
                field.set(null, null);
            }
        }
    }

    private static boolean hasInit(Class<?> cls) {
        for (java.lang.reflect.Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals("init") && Modifier.isStatic(method.getModifiers())) {
                return true;
            }
        }
        return false;
    }

    private static Object newInstance(Class<?> cls) throws ReflectiveOperationException {
        Constructor<?> constructor;
        try {
            constructor = cls.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            return null; // a current value (a token, a profile), gone in a new process
        }
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
