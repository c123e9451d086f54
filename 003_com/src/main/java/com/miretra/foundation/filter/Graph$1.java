package com.miretra.foundation.filter;
