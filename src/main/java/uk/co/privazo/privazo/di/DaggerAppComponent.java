/*
 * Builds the app's object graph from providers. The Builder takes an Application, and initialize
 * chains providers from Moshi and the HTTP interceptors through OkHttp, Retrofit, the API service
 * and the auth repository, up to three view models and one shared ViewModelFactory.
 * inject(SnapApplication) gives the app a dispatching injector keyed by activity class. When
 * SignUpActivity, SignInActivity or UpdateProfileActivity is injected through it, the matching
 * subcomponent factory makes an injector that sets the activity's fragment injector and view model
 * factory. Every provider field must be set in initialize before any inject call, because the
 * injectors read those fields directly.
 */
package uk.co.privazo.privazo.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.squareup.moshi.Moshi;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import uk.co.privazo.privazo.SnapApplication;
import uk.co.privazo.privazo.SnapApplication_MembersInjector;
import uk.co.privazo.privazo.model.profile.AppleAuthRepository_Factory;
import uk.co.privazo.privazo.model.profile.AuthRepository;
import uk.co.privazo.privazo.model.profile.AuthRepository_Factory;
import uk.co.privazo.privazo.model.retrofit.ApiService;
import uk.co.privazo.privazo.ui.common.HasSupportFragmentInjectorActivity_MembersInjector;
import uk.co.privazo.privazo.ui.profile.ProfileViewModel;
import uk.co.privazo.privazo.ui.profile.ProfileViewModel_Factory;
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity;
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity_MembersInjector;
import uk.co.privazo.privazo.ui.profile.signin.SignInViewModel;
import uk.co.privazo.privazo.ui.profile.signin.SignInViewModel_Factory;
import uk.co.privazo.privazo.ui.profile.signup.SignUpActivity;
import uk.co.privazo.privazo.ui.profile.signup.SignUpActivity_MembersInjector;
import uk.co.privazo.privazo.ui.profile.signup.SignUpViewModel;
import uk.co.privazo.privazo.ui.profile.signup.SignUpViewModel_Factory;
import uk.co.privazo.privazo.ui.profile.signup.UpdateProfileActivity;
import uk.co.privazo.privazo.ui.profile.signup.UpdateProfileActivity_MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAppComponent implements AppComponent {
  // Wraps the builder's Application with InstanceFactory, so every get returns that same object.
  private Provider<Application> applicationProvider;

  // Wrapped in DoubleCheck in initialize, so the first value is cached and Retrofit always
  // receives the same Moshi.
  private Provider<Moshi> provideMoshi$app_prodReleaseProvider;

  private Provider<Interceptor> provideInterceptorHeaderTokenProvider;

  private Provider<Interceptor> provideInterceptorAppKeyProvider;

  private Provider<Interceptor> provideInterceptorHeaderUserAgProvider;

  // Unlike the other interceptor fields, this one is not wrapped in DoubleCheck, so each get calls
  // the module method again.
  private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ApiService> provideService$app_prodReleaseProvider;

  private Provider<AuthRepository> authRepositoryProvider;

  // The view model providers are unscoped, so each get builds a new view model instance.
  private Provider<SignUpViewModel> signUpViewModelProvider;

  private Provider<SignInViewModel> signInViewModelProvider;

  private Provider<ProfileViewModel> profileViewModelProvider;

  // Maps each view model class to its provider; ViewModelFactory receives this map and looks up
  // the class it is asked for.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Cached with DoubleCheck, so all three activities receive the same ViewModelFactory.
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // Each get on these providers returns a new subcomponent factory, because the anonymous
  // providers in initialize call new every time.
  private Provider<MainActivityModule_ContributeSignUpActivity$SignUpActivitySubcomponent.Factory> signUpActivitySubcomponentFactoryProvider;

  private Provider<MainActivityModule_ContributeSignInActivity$SignInActivitySubcomponent.Factory> signInActivitySubcomponentFactoryProvider;

  private Provider<MainActivityModule_ContributeUpdateProfileActivity$UpdateProfileActivitySubcomponent.Factory> updateProfileActivitySubcomponentFactoryProvider;

  // All three arguments come from Builder.build; the modules are made there with no-arg
  // constructors.
  private DaggerAppComponent(AppModule appModuleParam, CoreDataModule coreDataModuleParam,
      Application applicationParam) {

    initialize(appModuleParam, coreDataModuleParam, applicationParam);
  }

  public static AppComponent.Builder builder() {
    return new DaggerAppComponent.Builder();
  }

  // Builds a new three-entry map on each call, keyed by activity class. The raw Provider casts let
  // each typed factory provider sit under the wildcard value type.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(3).put(SignUpActivity.class, (Provider) signUpActivitySubcomponentFactoryProvider).put(SignInActivity.class, (Provider) signInActivitySubcomponentFactoryProvider).put(UpdateProfileActivity.class, (Provider) updateProfileActivitySubcomponentFactoryProvider).build();
  }

  // Makes a new DispatchingAndroidInjector on each call from the activity map and an empty second
  // map. The application and each injected activity therefore get separate injectors that share
  // the same underlying providers.
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
  }

  // Order matters here: each create call captures the provider fields it is given at that moment.
  // Moving a line above the lines that set its dependencies would pass null into the factory.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final CoreDataModule coreDataModuleParam,
      final Application applicationParam) {
    // These three providers read no other fields, so they can be set first.
    this.signUpActivitySubcomponentFactoryProvider = new Provider<MainActivityModule_ContributeSignUpActivity$SignUpActivitySubcomponent.Factory>() {
      @Override
      public MainActivityModule_ContributeSignUpActivity$SignUpActivitySubcomponent.Factory get() {
        return new SignUpActivitySubcomponentFactory();
      }
    };
    this.signInActivitySubcomponentFactoryProvider = new Provider<MainActivityModule_ContributeSignInActivity$SignInActivitySubcomponent.Factory>() {
      @Override
      public MainActivityModule_ContributeSignInActivity$SignInActivitySubcomponent.Factory get(
          ) {
        return new SignInActivitySubcomponentFactory();
      }
    };
    this.updateProfileActivitySubcomponentFactoryProvider = new Provider<MainActivityModule_ContributeUpdateProfileActivity$UpdateProfileActivitySubcomponent.Factory>() {
      @Override
      public MainActivityModule_ContributeUpdateProfileActivity$UpdateProfileActivitySubcomponent.Factory get(
          ) {
        return new UpdateProfileActivitySubcomponentFactory();
      }
    };
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // DoubleCheck caches the value on the first get, so this component keeps one Moshi for its
    // whole lifetime.
    this.provideMoshi$app_prodReleaseProvider = DoubleCheck.provider(CoreDataModule_ProvideMoshi$app_prodReleaseFactory.create(coreDataModuleParam));
    // The header-token and user-agent interceptors also receive the Application provider, while
    // the app-key interceptor receives only the module.
    this.provideInterceptorHeaderTokenProvider = DoubleCheck.provider(AppModule_ProvideInterceptorHeaderTokenFactory.create(appModuleParam, applicationProvider));
    this.provideInterceptorAppKeyProvider = DoubleCheck.provider(AppModule_ProvideInterceptorAppKeyFactory.create(appModuleParam));
    this.provideInterceptorHeaderUserAgProvider = DoubleCheck.provider(AppModule_ProvideInterceptorHeaderUserAgFactory.create(appModuleParam, applicationProvider));
    this.provideLoggingInterceptorProvider = AppModule_ProvideLoggingInterceptorFactory.create(appModuleParam);
    // OkHttp takes all four interceptor providers. Since the client is cached, its factory runs
    // only on the first get.
    this.provideOkHttpProvider = DoubleCheck.provider(AppModule_ProvideOkHttpFactory.create(appModuleParam, provideInterceptorHeaderTokenProvider, provideInterceptorAppKeyProvider, provideInterceptorHeaderUserAgProvider, provideLoggingInterceptorProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(AppModule_ProvideRetrofitFactory.create(appModuleParam, provideMoshi$app_prodReleaseProvider, provideOkHttpProvider));
    this.provideService$app_prodReleaseProvider = DoubleCheck.provider(AppModule_ProvideService$app_prodReleaseFactory.create(appModuleParam, provideRetrofitProvider));
    // A single cached AuthRepository is shared by the sign-up and sign-in view models.
    this.authRepositoryProvider = DoubleCheck.provider(AuthRepository_Factory.create(provideService$app_prodReleaseProvider));
    // The AppleAuthRepository factory is passed without DoubleCheck, unlike the AuthRepository
    // provider.
    this.signUpViewModelProvider = SignUpViewModel_Factory.create(applicationProvider, authRepositoryProvider, AppleAuthRepository_Factory.create());
    this.signInViewModelProvider = SignInViewModel_Factory.create(applicationProvider, authRepositoryProvider, AppleAuthRepository_Factory.create());
    this.profileViewModelProvider = ProfileViewModel_Factory.create(applicationProvider);
    // For example, when the factory is asked for SignInViewModel.class, it gets
    // signInViewModelProvider and a new SignInViewModel built from the Application, the shared
    // AuthRepository and the Apple auth provider. ProfileViewModel needs only the Application.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(3).put(SignUpViewModel.class, (Provider) signUpViewModelProvider).put(SignInViewModel.class, (Provider) signInViewModelProvider).put(ProfileViewModel.class, (Provider) profileViewModelProvider).build();
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  // After this runs, the app can find the activity subcomponent factories by activity class
  // through the injector it now holds.
  @Override
  public void inject(SnapApplication application) {
    injectSnapApplication(application);
  }

  private SnapApplication injectSnapApplication(SnapApplication instance) {
    SnapApplication_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  // Throws if the activity is null. Otherwise it returns a new subcomponent; the activity it is
  // given is not stored.
  private final class SignUpActivitySubcomponentFactory implements MainActivityModule_ContributeSignUpActivity$SignUpActivitySubcomponent.Factory {
    @Override
    public MainActivityModule_ContributeSignUpActivity$SignUpActivitySubcomponent create(
        SignUpActivity instance) {
      Preconditions.checkNotNull(instance);
      return new SignUpActivitySubcomponentImpl(instance);
    }
  }

  private final class SignUpActivitySubcomponentImpl implements MainActivityModule_ContributeSignUpActivity$SignUpActivitySubcomponent {
    /**
     * The activity is ignored here; the same instance is expected again in inject.
     */
    private SignUpActivitySubcomponentImpl(SignUpActivity activity) {
    }

    @Override
    public void inject(SignUpActivity activity) {
      injectSignUpActivity(activity);
    }

    /**
     * The fragment injector is a new dispatching injector whose map holds only the three activity
     * classes, so no fragment class is bound in it. The view model factory is the cached shared
     * instance.
     */
    private SignUpActivity injectSignUpActivity(SignUpActivity instance) {
      HasSupportFragmentInjectorActivity_MembersInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfObject());
      SignUpActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  // Works the same way as the sign-up factory: it rejects a null activity and does not keep the
  // one it is given.
  private final class SignInActivitySubcomponentFactory implements MainActivityModule_ContributeSignInActivity$SignInActivitySubcomponent.Factory {
    @Override
    public MainActivityModule_ContributeSignInActivity$SignInActivitySubcomponent create(
        SignInActivity instance) {
      Preconditions.checkNotNull(instance);
      return new SignInActivitySubcomponentImpl(instance);
    }
  }

  private final class SignInActivitySubcomponentImpl implements MainActivityModule_ContributeSignInActivity$SignInActivitySubcomponent {
    private SignInActivitySubcomponentImpl(SignInActivity activity) {
    }

    @Override
    public void inject(SignInActivity activity) {
      injectSignInActivity(activity);
    }

    /**
     * Sets the same fields as sign-up injection, in the same order, using the same shared
     * ViewModelFactory.
     */
    private SignInActivity injectSignInActivity(SignInActivity instance) {
      HasSupportFragmentInjectorActivity_MembersInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfObject());
      SignInActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  // Works the same way as the other two factories: it rejects a null activity and returns a new
  // subcomponent.
  private final class UpdateProfileActivitySubcomponentFactory implements MainActivityModule_ContributeUpdateProfileActivity$UpdateProfileActivitySubcomponent.Factory {
    @Override
    public MainActivityModule_ContributeUpdateProfileActivity$UpdateProfileActivitySubcomponent create(
        UpdateProfileActivity instance) {
      Preconditions.checkNotNull(instance);
      return new UpdateProfileActivitySubcomponentImpl(instance);
    }
  }

  private final class UpdateProfileActivitySubcomponentImpl implements MainActivityModule_ContributeUpdateProfileActivity$UpdateProfileActivitySubcomponent {
    private UpdateProfileActivitySubcomponentImpl(UpdateProfileActivity activity) {
    }

    @Override
    public void inject(UpdateProfileActivity activity) {
      injectUpdateProfileActivity(activity);
    }

    /**
     * Sets the fragment injector first, then the cached ViewModelFactory, as the other two
     * activity injectors do.
     */
    private UpdateProfileActivity injectUpdateProfileActivity(UpdateProfileActivity instance) {
      HasSupportFragmentInjectorActivity_MembersInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfObject());
      UpdateProfileActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }

  // The Application is required. build fails through checkBuilderRequirement if application was
  // never called.
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public AppComponent.Builder application(Application application) {
      // A null Application is rejected here instead of failing later inside a provider.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      // A new AppModule and CoreDataModule are made on each build, so two components built this
      // way share no cached providers.
      return new DaggerAppComponent(new AppModule(), new CoreDataModule(), application);
    }
  }
}
