/*
 * Builds a Retrofit client for any service interface, sending and reading XML through Simple XML.
 * It cleans up attributes on outgoing elements, uses long read and write timeouts, and delivers
 * callbacks on the Android main thread. Each call creates a new OkHttpClient and Retrofit, so
 * nothing is shared between the services it returns.
 */
package com.seltevo.bss.viettelpos.v2.ws_v3;

import android.os.Handler;
import android.os.Looper;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Type;
import org.simpleframework.xml.strategy.Visitor;
import org.simpleframework.xml.strategy.VisitorStrategy;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

class ServiceHelper {
    public static <S> S createService(Class<S> serviceClass) {
        // read does nothing; write runs for each element as it is serialized and removes the
        // attributes listed below.
        VisitorStrategy visitorStrategy = new VisitorStrategy(new Visitor() {
            @Override
            public void read(Type type, NodeMap<InputNode> nodeMap) throws Exception {
            }

            @Override
            public void write(Type type, NodeMap<OutputNode> nodeMap) throws Exception {
                if (nodeMap != null) {
                    // drop the attributes the serializer adds to these elements
                    if ("Input".equals(nodeMap.getName()) || "rawData".equals(nodeMap.getName())) {
                        nodeMap.remove("class");
                    }
                    if ("traceCode".equals(nodeMap.getName())) {
                        nodeMap.remove("define-in");
                    }
                }
            }
        });

        // AnnotationStrategy lets @Convert annotations on the models choose converters and falls
        // back to the visitor strategy for everything else.
        AnnotationStrategy annotationStrategy = new AnnotationStrategy(visitorStrategy);
        Persister serializer = new Persister(annotationStrategy);

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // The default address is passed through BCCSGateway.backOfficeUrl, and the result becomes
        // the base URL that endpoint paths resolve against.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BCCSGateway.backOfficeUrl("http://203.0.113.10:8861/"))
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer));

        //increase timeout
        okHttpClient.readTimeout(90, TimeUnit.SECONDS);
        // The connect timeout is not set and stays at OkHttp's default.
        okHttpClient.writeTimeout(90, TimeUnit.SECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE logs nothing; a higher level would log every request and response through
        // this interceptor.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        okHttpClient.addInterceptor(logging);

        builder.client(okHttpClient.build());
        // Answers reach the callbacks on the main thread, as Retrofit does by itself on a device;
        // on the JVM (Robolectric) it would call them on OkHttp's thread, which may not touch views.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        builder.callbackExecutor(mainThread::post);
        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
