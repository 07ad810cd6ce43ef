/*
 * Builds ResultsViewModel for Dagger. get() takes a ResultsRepository from the held provider at
 * call time and passes it to a new ResultsViewModel, so each call returns a new instance. The
 * static create and newResultsViewModel build the factory from a provider or a view model straight
 * from a repository.
 */
package com.norvovia.app.presentation.ui.results;

import com.norvovia.app.data.store.remote.repository.results.ResultsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResultsViewModel_Factory implements Factory<ResultsViewModel> {
  private final Provider<ResultsRepository> resultsRepositoryProvider;

  public ResultsViewModel_Factory(Provider<ResultsRepository> resultsRepositoryProvider) {
    this.resultsRepositoryProvider = resultsRepositoryProvider;
  }

  @Override
  public ResultsViewModel get() {
    return provideInstance(resultsRepositoryProvider);
  }

  public static ResultsViewModel provideInstance(Provider<ResultsRepository> resultsRepositoryProvider) {
    return new ResultsViewModel(resultsRepositoryProvider.get());
  }

  public static ResultsViewModel_Factory create(Provider<ResultsRepository> resultsRepositoryProvider) {
    return new ResultsViewModel_Factory(resultsRepositoryProvider);
  }

  public static ResultsViewModel newResultsViewModel(ResultsRepository resultsRepository) {
    return new ResultsViewModel(resultsRepository);
  }
}
